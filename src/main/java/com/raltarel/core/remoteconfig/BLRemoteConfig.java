package com.raltarel.core.remoteconfig;

import java.util.Collections;
import java.util.Set;

/**
 * The module's remote configuration: forwards to the implementation set by setImpl, and answers
 * with the given defaults until one is set.
 */
public class BLRemoteConfig {

    /** A remote configuration: values by key, and named resources. */
    public interface Impl {
        Set<String> keySet();

        String getString(String key, String defaultValue);

        long getLong(String key, long defaultValue);

        boolean getBoolean(String key, boolean defaultValue);

        byte[] readResource(String name, byte[] defaultValue);
    }

    private static final BLRemoteConfig instance = new BLRemoteConfig();
    private volatile Impl impl;

    public static BLRemoteConfig getInstance() {
        return instance;
    }

    public void setImpl(Impl impl) {
        this.impl = impl;
    }

    public Set<String> keySet() {
        Set<String> keys = impl != null ? impl.keySet() : null;
        return keys != null ? keys : Collections.<String>emptySet();
    }

    public String getString(String key, String defaultValue) {
        return impl != null ? impl.getString(key, defaultValue) : defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        return impl != null ? impl.getLong(key, defaultValue) : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return impl != null ? impl.getBoolean(key, defaultValue) : defaultValue;
    }

    public byte[] readResource(String name, byte[] defaultValue) {
        return impl != null ? impl.readResource(name, defaultValue) : defaultValue;
    }
}
