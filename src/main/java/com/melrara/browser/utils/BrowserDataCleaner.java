/*
 * Wipes browsing data in separate steps. History and typed-input records are cleared through their
 * DAO singletons. Cookies, web storage and the HTTP cache are first cleared through the wrapped
 * web view's own APIs, then by deleting the matching files under the app's data directory with
 * shell rm commands. The web-view methods return at once when handed a null view, so in that case
 * no file is deleted either. The steps do not depend on each other, so callers pick which ones to
 * run.
 */
package com.melrara.browser.utils;

import com.melrara.browser.BrowserApp;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.database.InputRecentDao;
import com.melrara.browser.webcore.MixedWebView;

import java.io.IOException;

/**
 * Clean the browser data tool
 */
public final class BrowserDataCleaner {

    /**
     * Shared process runtime used to launch every rm command; each exec starts a child process and
     * returns without waiting for it to finish.
     */
    static Runtime runtime = Runtime.getRuntime();

    public static void clearHistoryRecords() {
        HistoryDao.getInstance().clear();
    }

    public static void clearCookies(MixedWebView webView) {

        if (webView == null) {
            return ;
        }
        // Clears the live cookie manager first, with a null callback so completion is not
        // observed, then removes the on-disk Cookies database and its journal.
        webView.webView.getCookieManager().removeAllCookies(null);
        try {
           runtime.exec("rm -f " + BrowserApp.getInstance().getApplicationInfo().dataDir + "/app_webview/Cookies");
           runtime.exec("rm -f " + BrowserApp.getInstance().getApplicationInfo().dataDir + "/app_webview/Cookies-journal");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearInputHistory() {
        InputRecentDao.getInstance().clear();
    }

    public static void clearWebStorage(MixedWebView webView) {

        if (webView == null) {
            return;
        }

        webView.webView.getWebStorage().deleteAllData();


        webView.webView.clearWebViewDatabase();


        try {
            // Passed as an argument array because the directory name contains a space; the
            // single-string exec form splits its command on whitespace.
            runtime.exec(new String[] {"rm", "-rf", BrowserApp.getInstance().getApplicationInfo().dataDir + "/app_webview/Local Storage"});
            runtime.exec("rm -rf " + BrowserApp.getInstance().getApplicationInfo().dataDir + "/app_webview/IndexedDB");
            runtime.exec("rm -f " + BrowserApp.getInstance().getApplicationInfo().dataDir + "/app_webview/QuotaManager");
            runtime.exec("rm -f " + BrowserApp.getInstance().getApplicationInfo().dataDir + "/app_webview/QuotaManager-journal");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void clearHistory(MixedWebView webView) {

        if (webView == null) {
            return ;
        }

        webView.webView.clearHistory();
        // Also drops the stored history records, so this covers what clearHistoryRecords does plus
        // the web view's back/forward list.
        HistoryDao.getInstance().clear();
    }



    public static void clearHttpCache(MixedWebView webView) {

        if (webView == null) {
            return ;
        }
        webView.clearCache();


        try {
            // Removes the app's whole cache directory, not only the web view's entries.
            runtime.exec("rm -rf " + BrowserApp.getInstance().getApplicationInfo().dataDir + "/cache");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
