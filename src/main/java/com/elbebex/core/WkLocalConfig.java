package com.elbebex.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * Local settings that override the SDK's hosts. One setting, the JVM system property
 * {@link #HOST_SETTING} (for example http://127.0.0.1:8090), points every host of the SDK at
 * another server; unset, the code's own hosts are used.
 */
public class WkLocalConfig {
    public static final String HOST_SETTING = "wk.local.host";
    private static final WkLocalConfig sInstance = new WkLocalConfig();

    public static WkLocalConfig getInstance() {
        return sInstance;
    }

    public static WkLocalConfig getInstance(Context context) {
        return sInstance;
    }

    /**
     * The event collector on the set host, or null for the code's own.
     */
    public static String getMdsUrl() {
        return onHost("/alpsmda/fcompb.pgs");
    }

    /**
     * The event configuration server on the set host, or null for the code's own.
     */
    public static String getMdsConfigUrl() {
        return onHost("/alps/fcompb.pgs");
    }

    /**
     * The url with its scheme and host replaced by the set host, if one is set.
     */
    public static String local(String url) {
        int path = url.indexOf('/', url.indexOf("://") + 3);
        String local = onHost(path < 0 ? "" : url.substring(path));
        return local == null ? url : local;
    }

    private static String onHost(String path) {
        String host = System.getProperty(HOST_SETTING);
        return TextUtils.isEmpty(host) ? null : host + path;
    }

    /**
     * The local value of a key: "host" and "confighost" are the set host; null when not set.
     */
    public String getConfig(String key) {
        return "host".equals(key) || "confighost".equals(key) ? onHost("") : null;
    }

    public String getString(String key, String def) {
        String value = getConfig(key);
        return TextUtils.isEmpty(value) ? def : value;
    }
}
