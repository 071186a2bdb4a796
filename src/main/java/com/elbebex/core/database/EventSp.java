package com.elbebex.core.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The statistics SDK's own settings: the device's MAC address, once it is known.
 */
public class EventSp {
    private static EventSp sInstance;
    private SharedPreferences mPrefs;

    private EventSp(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("wk_event_sp", Context.MODE_PRIVATE);
    }

    public static synchronized EventSp getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EventSp(context);
        }
        return sInstance;
    }

    public String getMac() {
        return mPrefs.getString("mac", "");
    }

    public void setMac(String mac) {
        mPrefs.edit().putString("mac", mac).apply();
    }
}
