package com.melrara.browser.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvodor.app.ContextHolder;

/**
 * Texts kept between starts, such as the last weather answer, in the "cache" preferences file.
 */
public final class CacheHelper {

    private static SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
