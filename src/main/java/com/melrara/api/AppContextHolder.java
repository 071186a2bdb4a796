package com.melrara.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds the application context for code that has none; the app sets it at start.
 */
public final class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public Context context;

    public Context appContext;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The app's default preferences file.
     */
    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
