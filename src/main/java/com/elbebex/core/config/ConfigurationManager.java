package com.elbebex.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvodor.http.BelvodorLog;
import com.belvodor.http.HttpClient;
import com.elbebex.core.constant.WkAPIServer;
import com.melrara.browser.BrowserApp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The remote configuration. Each registered key's value (a JSON object) comes from the config
 * server (WkAPIServer.getConfigUrl) as the answer to a signed form request naming the keys
 * ({"keys": "a,b"}, answered {"retCd": "0", "data": {key: value}}), is kept in the settings, and
 * goes to the key's AbstractConfig: the kept value at initialize(), each fetched one at update.
 */
public class ConfigurationManager {
    private static final String PID = "00300101";
    private static ConfigurationManager sInstance;
    private Context mContext;
    private SharedPreferences mPrefs;
    private Map<String, AbstractConfig> mConfigs = new LinkedHashMap<>();

    private ConfigurationManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigurationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigurationManager(context);
        }
        return sInstance;
    }

    public void registerConfig(String key, Class<? extends AbstractConfig> type) {
        try {
            mConfigs.put(key, type.getConstructor(Context.class).newInstance(mContext));
        } catch (Exception e) {
            throw new IllegalArgumentException(type + " needs a public constructor (Context)", e);
        }
    }

    /** A key whose value is only kept. */
    public void registerConfig(String key) {
        mConfigs.put(key, null);
    }

    public void initialize() {
        for (Map.Entry<String, AbstractConfig> config : mConfigs.entrySet()) {
            String kept = mPrefs.getString(config.getKey(), null);
            try {
                if (kept != null && config.getValue() != null) {
                    config.getValue().onLoad(new JSONObject(kept));
                }
            } catch (Exception e) {
                BelvodorLog.printException(e);
            }
        }
    }

    /** Fetches the configuration in the background. */
    public void asyncUpdate(boolean force) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                update();
            }
        }, "ConfigurationManager").start();
    }

    private void update() {
        HashMap<String, String> params = new HashMap<>();
        params.put("keys", TextUtils.join(",", mConfigs.keySet()));
        String reply = HttpClient.postMap(WkAPIServer.getConfigUrl(), BrowserApp.getServer().signParams(PID, params));
        try {
            JSONObject json = new JSONObject(reply);
            if (!"0".equals(json.optString("retCd"))) {
                BelvodorLog.error("config: " + reply);
                return;
            }
            JSONObject data = json.getJSONObject("data");
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject value = data.getJSONObject(key);
                mPrefs.edit().putString(key, value.toString()).apply();
                if (mConfigs.get(key) != null) {
                    mConfigs.get(key).onUpdate(value);
                }
            }
        } catch (Exception e) {
            BelvodorLog.printException(e);
        }
    }
}
