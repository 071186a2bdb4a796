package com.raltarel.core.android;

import android.content.Context;

import com.raltarel.core.BLConfig;

import java.util.HashMap;
import java.util.Map;

/** Asset configs, read once per path. */
public class BLConfigFactory {
    private static final Map<String, BLConfig> assetConfigs = new HashMap<>();

    public static synchronized BLConfig getAssetConfig(Context context, String assetPath) {
        BLConfig config = assetConfigs.get(assetPath);
        if (config == null) {
            config = new BLAssetConfig(context, assetPath);
            assetConfigs.put(assetPath, config);
        }
        return config;
    }
}
