package com.raltarel.core.android;

import android.content.Context;

/** Values in the SharedPreferences file of the given name. */
public class BLSettings {

    public static boolean getBooleanValue(Context context, String file, String key, boolean defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setBooleanValue(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static long getLongValuePrivate(Context context, String file, String key, long defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void setLongValuePrivate(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
