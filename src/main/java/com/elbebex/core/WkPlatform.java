package com.elbebex.core;

import android.content.Context;

import com.elbebex.core.manager.WkSecretFactory;

/**
 * The app as the SDK servers know it: its id and its channel.
 */
public class WkPlatform {

    public static String getAppId(Context context) {
        return WkSecretFactory.getDefaultConfig().mAppId;
    }

    public static String getChannelName(Context context) {
        return WkSecretFactory.APP_CHANNEL;
    }
}
