/*
 * Stores and reads single values in the SharedPreferences instance that AppContextHolder provides.
 * Writes pick the typed put method from the value's runtime class and commit with apply(). Reads
 * use a fixed default, so a missing key reads the same as a stored empty string, zero or false.
 */
package com.melrara.api.utils;

import android.util.Log;

import com.melrara.api.AppContextHolder;

import java.util.Set;

/**
 * SharedPreferences的全局替代
 */
public final class SpUtils {
    public static String getString(String key) {
        return AppContextHolder.getInstance().getSharedPreferences().getString(key, "");
    }

    /**
     * The instanceof checks run in order, and the first match stores the value and returns. A null
     * value matches none of them and is logged as unsupported without being stored.
     */
    public static void putValue(String key, Object value) {
        if (key != null) {
            if (value instanceof String) {
                AppContextHolder.getInstance().getSharedPreferences().edit().putString(key, (String) value).apply();
                return;
            }
            if (value instanceof Integer) {
                AppContextHolder.getInstance().getSharedPreferences().edit().putInt(key, (Integer) value).apply();
                return;
            }
            if (value instanceof Long) {
                AppContextHolder.getInstance().getSharedPreferences().edit().putLong(key, (Long) value).apply();
                return;
            }
            if (value instanceof Float) {
                AppContextHolder.getInstance().getSharedPreferences().edit().putFloat(key, (Float) value).apply();
                return;
            }
            if (value instanceof Boolean) {
                AppContextHolder.getInstance().getSharedPreferences().edit().putBoolean(key, (Boolean) value).apply();
                return;
            }
            if (value instanceof Set) {
                // The set is cast without checking its elements, so it must hold only Strings.
                AppContextHolder.getInstance().getSharedPreferences().edit().putStringSet(key, (Set<String>) value).apply();
                return;
            }
            Log.i("SPUtils", "not support type of value");
            return;
        }
        // Reached only when key is null. Nothing is written.
        Log.i("SPUtils", "key is not null");
    }

    public static int getInt(String key) {
        return AppContextHolder.getInstance().getSharedPreferences().getInt(key, 0);
    }

    public static long getLong(String key) {
        return AppContextHolder.getInstance().getSharedPreferences().getLong(key, 0);
    }

    public static boolean getBoolean(String key) {
        return AppContextHolder.getInstance().getSharedPreferences().getBoolean(key, false);
    }

    public static void remove(String key) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        AppContextHolder.getInstance().getSharedPreferences().edit().remove(key).apply();
    }
}
