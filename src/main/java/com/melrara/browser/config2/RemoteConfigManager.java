package com.melrara.browser.config2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

/**
 * Lazily created singleton. The first getInstance call configures Firebase Remote Config, installs
 * defaults and starts a fetch; later calls only return the instance.
 */
public final class RemoteConfigManager {

    private static RemoteConfigManager instance;

    private static FirebaseRemoteConfig firebaseConfig;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
            // Get Remote Config instance.
            firebaseConfig = FirebaseRemoteConfig.getInstance();
            // Developer mode off, minimum fetch interval of one hour.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false).setMinimumFetchIntervalInSeconds(3600L).build();
            firebaseConfig.setConfigSettings(configSettings);
            // Set default Remote Config values.
            firebaseConfig.setDefaults(new HashMap<String, Object>());

            // Fetch remote config.
            firebaseConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public final void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                task.getResult().booleanValue();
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
        return firebaseConfig.getString(key);
    }
}
