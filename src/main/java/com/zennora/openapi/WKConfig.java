package com.zennora.openapi;

import android.app.Application;

import com.zennora.data.open.RuntimeConfig;
import com.zennora.openapi.common.WKCommon;

/**
 * The app's credentials for the SDKs: WKConfig.build(app, appId, aesKey, aesIv, md5Key, channel)
 * .setOverSea(false).init() hands them to WKCommon.
 */
public class WKConfig {

    private final Application application;
    private final String appId;
    private final String aesKey;
    private final String aesIv;
    private final String md5Key;
    private final String channel;
    private boolean overSea;

    private WKConfig(Application application, String appId, String aesKey, String aesIv, String md5Key, String channel) {
        this.application = application;
        this.appId = appId;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
        this.md5Key = md5Key;
        this.channel = channel;
    }

    public static WKConfig build(Application application, String appId, String aesKey, String aesIv,
                                 String md5Key, String channel) {
        return new WKConfig(application, appId, aesKey, aesIv, md5Key, channel);
    }

    public WKConfig setOverSea(boolean overSea) {
        this.overSea = overSea;
        return this;
    }

    public void init() {
        WKCommon.getInstance().init(application, appId, aesKey, aesIv, md5Key, channel);
        RuntimeConfig.overseas = overSea;
    }
}
