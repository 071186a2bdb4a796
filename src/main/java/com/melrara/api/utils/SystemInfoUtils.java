package com.melrara.api.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.melrara.api.AppContextHolder;

public final class SystemInfoUtils {

    /**
     * Whether a service of the given class name runs now.
     */
    public static boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) AppContextHolder.getInstance().context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
