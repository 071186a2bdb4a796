/*
 * On each trigger, compares the installed version code with the one saved at the previous trigger.
 * When the app has moved to a higher code, it records an $update event through EventTracker. The
 * event carries package, install and update times, version name and code, the previous code, and
 * the ids from DataUtils.getWkIds. The current code is then saved asynchronously for the next
 * comparison.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Pair;

import java.util.HashMap;

/**
 * Reports an $update event when the app was updated to a newer version code.
 */
public class SdkInfoReporter implements TriggerListener {

    /**
     * Created lazily by getPrefs with double-checked locking; volatile makes the published
     * instance visible across threads.
     */
    private volatile SharedPreferences prefs;

    private static final String UPDATE_PREFS_NAME = "__wk_agent_sdk_33";
    private static final String KEY_AB = "ab";

    private Context context;

    public SdkInfoReporter(Context context) {
        this.context = context;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences(UPDATE_PREFS_NAME, Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    @Override
    public void onTrigger(Context context, String triggerType, int extra) {
        try {
            HashMap<String, String> map = new HashMap<>();
            final PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(),
                    0);
            if (packageInfo == null) {
                return;
            }
            map.put("pkg", packageInfo.packageName);
            map.put("fiTs", String.valueOf(packageInfo.firstInstallTime));
            map.put("luTs", String.valueOf(packageInfo.lastUpdateTime));
            map.put("vn", packageInfo.versionName);
            map.put("vc", String.valueOf(packageInfo.versionCode));
            // -1 means no version code has been saved yet, as on the first trigger after install.
            long lastVersionCode = getPrefs().getLong(KEY_AB, -1);
            map.put("lvc", String.valueOf(lastVersionCode));
            Pair<String, String> wkIds = DataUtils.getWkIds(this.context);
            map.put("wkcid", wkIds.first);
            map.put("wktag", wkIds.second);
            long start = System.currentTimeMillis();
            String sessionId = SessionManager.getInstance().getLastSessionId();
            // Because lastVersionCode must not be -1, the first clause always holds. The event
            // needs a saved code below the current one and an update time after install: saved 5
            // with current 7 reports, while a fresh install only saves its code.
            if ((packageInfo.firstInstallTime != packageInfo.lastUpdateTime || lastVersionCode != -1)
                    && packageInfo.firstInstallTime < packageInfo.lastUpdateTime && lastVersionCode != -1
                    && lastVersionCode < packageInfo.versionCode) {
                EventTracker.getInstance(this.context).saveEvent("$update", map,
                        sessionId, start);
            }

            TaskDispatcher.submit(new SafeRunnable() {
                @Override
                public void doWork() {
                    // Saved on every trigger, even when no event was sent, so the next comparison
                    // starts from this version.
                    getPrefs().edit().putLong(KEY_AB, packageInfo.versionCode).commit();
                }
            });
        } catch (Throwable e) {
            Logger2.log(e);
        }
    }
}
