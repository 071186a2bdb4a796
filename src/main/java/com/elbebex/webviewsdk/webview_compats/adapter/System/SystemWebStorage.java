package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.WebStorage;

import com.elbebex.webviewsdk.webview_compats.IWebStorage;

/**
 * The platform's web storage as IWebStorage.
 */
public class SystemWebStorage implements IWebStorage {

    @Override
    public void deleteAllData() {
        WebStorage.getInstance().deleteAllData();
    }
}
