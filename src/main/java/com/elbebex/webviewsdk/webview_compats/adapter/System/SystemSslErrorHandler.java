/*
 * Forwards the SDK's ISslErrorHandler decision, cancel or proceed, to the framework
 * SslErrorHandler for the pending request.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.SslErrorHandler;

import com.elbebex.webviewsdk.webview_compats.ISslErrorHandler;

public class SystemSslErrorHandler extends ISslErrorHandler {
    private SslErrorHandler mHandler;


    public SystemSslErrorHandler(SslErrorHandler handler) {
        this.mHandler = handler;
    }

    @Override
    public void cancel() {
        // Cancelling stops the load of the resource that raised the certificate error.
        mHandler.cancel();
    }

    @Override
    public void proceed() {
        mHandler.proceed();
    }
}
