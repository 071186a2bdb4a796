package com.belvodor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvodor.app.ContextHolder;

/**
 * Static key/value settings over SharedPreferences. The plain forms open their file with
 * MODE_MULTI_PROCESS, the "Private" forms with MODE_PRIVATE; a form without a Context uses the app
 * context, and a form without a file name uses DEFAULT_FILE.
 */
public class PreferenceHelper {

    public static final String DEFAULT_FILE = "sdk_common";

    private static SharedPreferences prefs(Context context, String file, boolean isPrivate) {
        return context.getSharedPreferences(file, isPrivate ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences prefs(String file, boolean isPrivate) {
        return prefs(ContextHolder.getContext(), file, isPrivate);
    }

    public static String getStringValue(Context context, String file, String key, String def) {
        return prefs(context, file, false).getString(key, def);
    }

    public static boolean setStringValue(Context context, String file, String key, String value) {
        return prefs(context, file, false).edit().putString(key, value).commit();
    }

    public static boolean getBooleanValue(Context context, String file, String key, boolean def) {
        return prefs(context, file, false).getBoolean(key, def);
    }

    public static boolean setBooleanValue(Context context, String file, String key, boolean value) {
        return prefs(context, file, false).edit().putBoolean(key, value).commit();
    }

    public static int getIntValue(Context context, String file, String key, int def) {
        return prefs(context, file, false).getInt(key, def);
    }

    public static boolean setIntValue(Context context, String file, String key, int value) {
        return prefs(context, file, false).edit().putInt(key, value).commit();
    }

    public static long getLongValue(Context context, String file, String key, long def) {
        return prefs(context, file, false).getLong(key, def);
    }

    public static boolean setLongValue(Context context, String file, String key, long value) {
        return prefs(context, file, false).edit().putLong(key, value).commit();
    }

    public static String getStringValue(String file, String key, String def) {
        return getStringValue(ContextHolder.getContext(), file, key, def);
    }

    public static boolean setStringValue(String file, String key, String value) {
        return setStringValue(ContextHolder.getContext(), file, key, value);
    }

    public static boolean getBooleanValue(String file, String key, boolean def) {
        return getBooleanValue(ContextHolder.getContext(), file, key, def);
    }

    public static boolean setBooleanValue(String file, String key, boolean value) {
        return setBooleanValue(ContextHolder.getContext(), file, key, value);
    }

    public static int getIntValue(String file, String key, int def) {
        return getIntValue(ContextHolder.getContext(), file, key, def);
    }

    public static boolean setIntValue(String file, String key, int value) {
        return setIntValue(ContextHolder.getContext(), file, key, value);
    }

    public static long getLongValue(String file, String key, long def) {
        return getLongValue(ContextHolder.getContext(), file, key, def);
    }

    public static boolean setLongValue(String file, String key, long value) {
        return setLongValue(ContextHolder.getContext(), file, key, value);
    }

    public static String getStringValuePrivate(Context context, String file, String key, String def) {
        return prefs(context, file, true).getString(key, def);
    }

    public static boolean setStringValuePrivate(Context context, String file, String key, String value) {
        return prefs(context, file, true).edit().putString(key, value).commit();
    }

    public static boolean getBooleanValuePrivate(Context context, String file, String key, boolean def) {
        return prefs(context, file, true).getBoolean(key, def);
    }

    public static boolean setBooleanValuePrivate(Context context, String file, String key, boolean value) {
        return prefs(context, file, true).edit().putBoolean(key, value).commit();
    }

    public static int getIntValuePrivate(Context context, String file, String key, int def) {
        return prefs(context, file, true).getInt(key, def);
    }

    public static boolean setIntValuePrivate(Context context, String file, String key, int value) {
        return prefs(context, file, true).edit().putInt(key, value).commit();
    }

    public static long getLongValuePrivate(Context context, String file, String key, long def) {
        return prefs(context, file, true).getLong(key, def);
    }

    public static boolean setLongValuePrivate(Context context, String file, String key, long value) {
        return prefs(context, file, true).edit().putLong(key, value).commit();
    }

    public static String getStringValuePrivate(String file, String key, String def) {
        return prefs(file, true).getString(key, def);
    }

    public static boolean setStringValuePrivate(String file, String key, String value) {
        return prefs(file, true).edit().putString(key, value).commit();
    }

    public static long getLongValuePrivate(String file, String key, long def) {
        return prefs(file, true).getLong(key, def);
    }

    public static boolean setLongValuePrivate(String file, String key, long value) {
        return prefs(file, true).edit().putLong(key, value).commit();
    }

    public static String getStringValue(String key, String def) {
        return getStringValue(DEFAULT_FILE, key, def);
    }

    public static boolean setStringValue(String key, String value) {
        return setStringValue(DEFAULT_FILE, key, value);
    }

    public static boolean getBooleanValue(String key, boolean def) {
        return getBooleanValue(DEFAULT_FILE, key, def);
    }

    public static boolean setBooleanValue(String key, boolean value) {
        return setBooleanValue(DEFAULT_FILE, key, value);
    }

    public static long getLongValue(String key, long def) {
        return getLongValue(DEFAULT_FILE, key, def);
    }

    public static boolean setLongValue(String key, long value) {
        return setLongValue(DEFAULT_FILE, key, value);
    }

    public static long getLongValuePrivate(String key, long def) {
        return getLongValuePrivate(DEFAULT_FILE, key, def);
    }

    public static boolean setLongValuePrivate(String key, long value) {
        return setLongValuePrivate(DEFAULT_FILE, key, value);
    }
}
