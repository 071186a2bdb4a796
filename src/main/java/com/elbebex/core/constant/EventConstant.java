/*
 * Holds shared constants for event reporting. They cover endpoints and product ids, intent actions
 * and extra keys, event ids, report levels, save sources, foreground/background flags and the op
 * marker. The nested classes are only namespaces for compile-time constants, and the static block
 * fills the levels list.
 */
package com.elbebex.core.constant;

import java.util.ArrayList;
import java.util.List;

public class EventConstant {

    /**
     * Each EVENT_URL_* is a collector host plus the shared ALPS_URL path; EVENT_URL instead
     * appends its own path to TEST_URL.
     */
    public class REQUEST {
        public static final String TEST_URL = "http://test-server.example/";
        public static final String ALPS_URL = "dc/fcompb.pgs";
        public static final String CONFIG_URL = "http://cmd-server.example/alps/fcompb.pgs";
        public static final String EVENT_URL_INS = "http://collect-a.example/" +  ALPS_URL;
        public static final String EVENT_URL_WIFI = "http://collect-c.example/" + ALPS_URL;
        public static final String EVENT_URL_OFFLINE = "http://collect-e.example/" + ALPS_URL;
        public static final String EVENT_URL_ONCE = "http://collect-g.example/" + ALPS_URL;
        public static final String EVENT_URL = TEST_URL + "alpsmda/fcompb.pgs";

        /**
         * CONFIG_PID goes with every config post made by RequestHelper.
         */
        public static final String CONFIG_PID = "06001001";
        public static final String EVENT_PID = "00500201";
    }

    public class ACTIONS {
        public static final String EVENT = "com.elbebex.core.action.onevent";
        public static final String INIT = "com.elbebex.core.action.init";
        public static final String OPENTYPE = "com.elbebex.core.action.opentype";//打开方式
    }

    public class KEYS {
        public static final String IPUBPARAMS = "_pubParams";//公参
        public static final String EVENTURL = "_eventUrl";
        public static final String CONFIGURL = "_configUrl";//获取配置url
        public static final String EVENTID = "_eventId";//事件id
        public static final String EXTRA = "_extra";//额外
        public static final String OPENTYPE = "_openType";
        public static final String SOURCE = "_source";
    }

    public class EVENTS {
        public static final String INSTALLDEVICE = "installdevice";
        public static final String ACTIVEUSER = "activeuser";
        public static final String APPOPEN = "appopen";
        public static final String WIFICONN = "wificonnect";
        public static final String KEYWIFICONN = "keywificonnect";
        public static final String JUMPTOFEED = "jumptofeed";
        public static final String FEED = "feed_pv_src";
    }

    /**
     * The static block fills this with levels 1, 2 and 3; LEVEL_ONCE (4) and LEVEL_DELETE (5) are
     * not in it.
     */
    public static List<Integer> levels = new ArrayList<>();
    /**
     * Not final, so it can be reassigned at runtime; it starts equal to LEVEL_INS.
     */
    public static int LEVEL_DEFAULT = 1;
    public static final int LEVEL_INS = 1;
    public static final int LEVEL_WIFI = 2;
    public static final int LEVEL_OFFLINE = 3;
    public static final int LEVEL_ONCE = 4;
    public static final int LEVEL_DELETE = 5;


    static {
        levels.add(EventConstant.LEVEL_INS);
        levels.add(EventConstant.LEVEL_WIFI);
        levels.add(EventConstant.LEVEL_OFFLINE);
    }

    /**
     * Codes for where data is stored: 0 for the database, 1 for shared preferences.
     */
    public class SAVE_SOURCR {
        public static final int DB = 0;
        public static final int SP = 1;
    }

    /**
     * -1, 1 and 2 label no, foreground and background state.
     */
    public static final int NONE_GROUND = -1;
    public static final int FORCE_GROUND = 1;
    public static final int BACK_GROUND = 2;
    public static final int TYPE_BACKGROUND = 0;

    /**
     * Compared with the all field of a Commands reply to tell a full set from a partial update.
     */
    public static final String OP_ALL = "1";
}
