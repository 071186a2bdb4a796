package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.WebChromeClient;

import com.elbebex.webviewsdk.webview_compats.IWebChromeClient;

/**
 * Tells the platform that the browser has hidden a full-screen custom view. Public, because the
 * browser calls onCustomViewHidden by reflection.
 */
public class IWebChromeClientSystemCustomViewCallback implements IWebChromeClient.CustomViewCallback {
    private WebChromeClient.CustomViewCallback mCallback;

    public IWebChromeClientSystemCustomViewCallback(WebChromeClient.CustomViewCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onCustomViewHidden() {
        mCallback.onCustomViewHidden();
    }
}
