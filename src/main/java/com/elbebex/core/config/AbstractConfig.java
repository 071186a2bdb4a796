package com.elbebex.core.config;

import android.content.Context;

import org.json.JSONObject;

/**
 * One key of the remote configuration (ConfigurationManager): it gets the key's kept value at
 * start (onLoad) and each value fetched from the server (onUpdate).
 */
public abstract class AbstractConfig {
    protected Context mContext;

    protected AbstractConfig(Context context) {
        mContext = context;
    }

    public abstract void onLoad(JSONObject json);

    public abstract void onUpdate(JSONObject json);
}
