package com.elbebex.webviewsdk.webview_compats;

/**
 * The web storage (databases, app cache) of the web views.
 */
public interface IWebStorage {

    void deleteAllData();

    interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
