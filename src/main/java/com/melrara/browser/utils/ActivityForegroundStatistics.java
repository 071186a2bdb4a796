package com.melrara.browser.utils;

import android.app.Activity;
import android.app.Application;

/**
 * Keeps which activity was last seen in the foreground, and when.
 */
public final class ActivityForegroundStatistics {

    static String lastActivity;
    static long lastForegroundTime;

    public static void init(Application app) {
        lastActivity = null;
        lastForegroundTime = 0;
    }

    public static void onActivityForeground(Activity activity) {
        lastActivity = activity.getClass().getName();
        lastForegroundTime = System.currentTimeMillis();
    }
}
