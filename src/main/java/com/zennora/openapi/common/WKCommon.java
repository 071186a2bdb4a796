package com.zennora.openapi.common;

import android.app.Application;

/**
 * The credentials WKConfig.init stored.
 */
public class WKCommon {

    private static final WKCommon instance = new WKCommon();
    private Application application;
    private String appId;
    private String aesKey;
    private String aesIv;
    private String md5Key;
    private String channel;

    public static WKCommon getInstance() {
        return instance;
    }

    public synchronized void init(Application application, String appId, String aesKey, String aesIv,
                                  String md5Key, String channel) {
        this.application = application;
        this.appId = appId;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
        this.md5Key = md5Key;
        this.channel = channel;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public String getChannel() {
        return channel;
    }
}
