package com.melrara.browser.config2;

import android.util.Log;

import com.google.android.gms.internal.firebase_remote_config.dk;
import com.google.android.gms.internal.firebase_remote_config.dr;
import com.google.android.gms.internal.firebase_remote_config.dx;
import com.google.android.gms.internal.firebase_remote_config.g;
import com.google.firebase.remoteconfig.c;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

/**
 * Lazily created singleton. The first getInstance call configures Firebase Remote Config, installs
 * defaults and starts a fetch; later calls only return the instance.
 */
public final class RemoteConfigManager {

    private static RemoteConfigManager instance;

    private static com.google.firebase.remoteconfig.a firebaseConfig;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
            // Get Remote Config instance.
            firebaseConfig = com.google.firebase.remoteconfig.a.a();
            // Developer mode off, minimum fetch interval of one hour.
            c.a settingsBuilder = new c.a();
            settingsBuilder.a = false;
            c configSettings = settingsBuilder.a(3600L).a();
            dr settingsStorage = firebaseConfig.g;
            // Settings are written while holding the storage's own lock, so they don't interleave
            // with other writes that take the same lock.
            synchronized (settingsStorage.d) {
                settingsStorage.c.edit().putBoolean("is_developer_mode_enabled", configSettings.a)
                        .putLong("fetch_timeout_in_seconds", configSettings.b)
                        .putLong("minimum_fetch_interval_in_seconds", configSettings.c).apply();
            }
            if (configSettings.a) {
                Logger.getLogger(g.class.getName()).setLevel(Level.CONFIG);
            }
            // Set default Remote Config values.
            Map<String, String> defaults = dx.a(firebaseConfig.b);
            // If the defaults map cannot be processed, the error is logged and setup goes on
            // without defaults; the fetch below still runs.
            try {
                dk defaultsContainer = dk.a().a(defaults).a();
                firebaseConfig.f.a(defaultsContainer);
            } catch (JSONException e) {
                Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            }

            // Fetch remote config.
            firebaseConfig.b()
                    .a(firebaseConfig.c, new com.google.firebase.remoteconfig.g(firebaseConfig))
                    .a(new com.google.android.gms.tasks.c<Boolean>() {
                        @Override
                        public final void a(com.google.android.gms.tasks.g<Boolean> task) {
                            if (task.b()) {
                                task.d().booleanValue();
                            }
                        }
                    });
        }
        return instance;
    }

    /**
     * Returns the configuration string value for the given key.
     *
     * @param key Name of the parameter to locate.
     */
    public static String getString(String key) {
        // firebaseConfig is assigned only in getInstance, so getInstance must have run at least
        // once before this is called.
        return firebaseConfig.a(key);
    }
}
