/*
 * Adapts a framework WebView.HitTestResult to the SDK's IWebView.HitTestResult by forwarding both
 * getters to the wrapped object.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.WebView;

import com.elbebex.webviewsdk.webview_compats.IWebView;

public class IWebViewSystemHitTestResult extends IWebView.HitTestResult {

    private WebView.HitTestResult mResult;

    public IWebViewSystemHitTestResult(WebView.HitTestResult result) {
        this.mResult = result;
    }

    @Override
    public String getExtra() {
        return this.mResult.getExtra();
    }

    @Override
    public int getType() {
        // The framework's type code is passed through as is, with no remapping.
        return this.mResult.getType();
    }
}
