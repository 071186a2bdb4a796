/*
 * Process-wide static state for privacy mode: currentUser equal to DEFAULT_USER means normal mode,
 * and any other value means privacy mode.
 */
package com.melrara.browser;

import android.text.TextUtils;

import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.utils.EventPoster;
import com.melrara.framework.download.DownloadManager2;

public class GlobalConfig {
    public static String recommendChannel = CommonUtils.getRegionCode();

    public static final String DEFAULT_USER = "admin";
    public static String currentUser = DEFAULT_USER;
    public static boolean splashShow = false;
    /**
     * Unlike exitPrivacyMode, this only resets the user; it does not stop downloads or post the
     * switch event.
     */
    public static void reset() {
        currentUser = DEFAULT_USER;
    }

    public static boolean isPrivacyMode() {
        return !TextUtils.equals(currentUser, DEFAULT_USER);
    }

    public static String getPrivacyUser() {
        UserSettings.getInstance();
        return UserSettings.getPrivacyUser();
    }

    public static void exitPrivacyMode() {
        // Downloads stop before the user is reset, and the event is posted last, so listeners
        // already see normal mode.
        DownloadManager2.getInstance().stopAll();
        currentUser = GlobalConfig.DEFAULT_USER;
        EventPoster.postEvent(EventConstants.EVT_GLOBAL_SWITCH_PRIVACY, null, null, null);
    }
}
