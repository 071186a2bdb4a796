/*
 * Static entry points for reporting analytics events, each looking up the single BLData and
 * forwarding to the IData installed with setImpl; events sent before an implementation is set are
 * dropped without error, not queued.
 */
package com.raltarel.core.analytics;

import java.util.Map;

import org.json.JSONObject;

public class BLData {

    private IData impl;

    private BLData() {

    }

    private static BLData instance;

    /**
     * Created lazily; the second null check inside the lock stops two threads from each creating
     * an instance.
     */
    public static BLData getInstance() {
        if (instance == null) {
            synchronized (BLData.class) {
                if (instance == null) {
                    instance = new BLData();
                }
            }
        }
        return instance;
    }

    public static void onEvent(String event, String label) {
        if (getInstance().impl != null) {
            getInstance().impl.onEvent(event, label);
        }
    }

    public static void onEvent(String event, Map<String, String> map) {
        if (getInstance().impl != null) {
            getInstance().impl.onEvent(event, map);
        }
    }

    public static void onEvent(String event, JSONObject jo) {
        if (getInstance().impl != null) {
            getInstance().impl.onEvent(event, jo);
        }
    }

    /**
     * Passing null turns event reporting off again.
     */
    public void setImpl(IData impl) {
        this.impl = impl;
    }

}
