package com.elbebex.core.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbebex.core.constant.EventConstant;

import java.util.List;

/**
 * The event configuration: the level of each event and until when it holds (seconds since 1970).
 */
public class ConfigManager {
    private static ConfigManager sInstance;
    private SharedPreferences mPrefs;

    private ConfigManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("wk_event_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigManager(context);
        }
        return sInstance;
    }

    /**
     * Replaces the whole configuration; returns how many events it holds.
     */
    public long insert(List<Configuration> configurations) {
        mPrefs.edit().clear().apply();
        update(configurations);
        return configurations.size();
    }

    public void insert(Configuration configuration) {
        put(mPrefs.edit(), configuration).apply();
    }

    public void update(List<Configuration> configurations) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Configuration configuration : configurations) {
            put(editor, configuration);
        }
        editor.apply();
    }

    /**
     * The level of an event while its configuration holds, else the default level.
     */
    public int getLevel(String eventId) {
        String[] config = mPrefs.getString(eventId, "").split(",");
        if (config.length == 2 && Long.parseLong(config[1]) > System.currentTimeMillis() / 1000) {
            return Integer.parseInt(config[0]);
        }
        return EventConstant.LEVEL_DEFAULT;
    }

    private static SharedPreferences.Editor put(SharedPreferences.Editor editor, Configuration configuration) {
        return editor.putString(configuration.getEventId(), configuration.getLevel() + "," + configuration.getAvailableTime());
    }
}
