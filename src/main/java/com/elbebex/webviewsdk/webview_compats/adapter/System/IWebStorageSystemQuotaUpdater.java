package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.WebStorage;

import com.elbebex.webviewsdk.webview_compats.IWebStorage;

/**
 * Hands the browser's quota decision back to the platform's QuotaUpdater.
 */
public class IWebStorageSystemQuotaUpdater implements IWebStorage.QuotaUpdater {
    private WebStorage.QuotaUpdater mUpdater;

    public IWebStorageSystemQuotaUpdater(WebStorage.QuotaUpdater updater) {
        this.mUpdater = updater;
    }

    @Override
    public void updateQuota(long newQuota) {
        mUpdater.updateQuota(newQuota);
    }
}
