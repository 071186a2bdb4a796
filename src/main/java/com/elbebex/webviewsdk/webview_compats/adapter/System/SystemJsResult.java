package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.JsResult;

import com.elbebex.webviewsdk.webview_compats.IJsResult;

/**
 * Adapts a platform JsResult to IJsResult.
 */
public class SystemJsResult implements IJsResult {
    private JsResult mResult;

    public SystemJsResult(JsResult result) {
        this.mResult = result;
    }

    @Override
    public void cancel() {
        mResult.cancel();
    }

    @Override
    public void confirm() {
        mResult.confirm();
    }
}
