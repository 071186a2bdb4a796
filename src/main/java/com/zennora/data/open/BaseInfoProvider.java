package com.zennora.data.open;

import android.content.Context;
import android.os.Build;

/**
 * Device and upload facts that go along with the events.
 */
class BaseInfoProvider {

    private static final BaseInfoProvider instance = new BaseInfoProvider(false);
    private final boolean backupUrl;

    private BaseInfoProvider(boolean backupUrl) {
        this.backupUrl = backupUrl;
    }

    static BaseInfoProvider getInstance(Context context) {
        return instance;
    }

    static BaseInfoProvider create(Context context, boolean backupUrl) {
        return new BaseInfoProvider(backupUrl);
    }

    String getRomBuild() {
        return Build.DISPLAY;
    }

    /**
     * The collector URL this upload goes to.
     */
    String getInfo() {
        return UrlConfig.getUploadUrl(backupUrl);
    }
}
