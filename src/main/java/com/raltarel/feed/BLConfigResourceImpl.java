package com.raltarel.feed;

import android.content.Context;

import com.raltarel.core.remoteconfig.BLRemoteConfig;

import java.util.Collections;
import java.util.Set;

/**
 * The feed's remote configuration. The app names a config host but no request to it, and no
 * config server is among its jobs, so every key and resource reads as the default the caller
 * gives (the asset config and the code's defaults decide).
 */
public class BLConfigResourceImpl implements BLRemoteConfig.Impl {

    public BLConfigResourceImpl(Context context, String appId, String channelId) {
    }

    @Override
    public Set<String> keySet() {
        return Collections.emptySet();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public byte[] readResource(String name, byte[] defaultValue) {
        return defaultValue;
    }
}
