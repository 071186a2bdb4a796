/*
 * Lets SDK code answer an HTTP authentication challenge through IHttpAuthHandler by forwarding
 * cancel, proceed and the stored-credentials query to the framework handler.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.HttpAuthHandler;

import com.elbebex.webviewsdk.webview_compats.IHttpAuthHandler;

public class SystemHttpAuthHandler extends IHttpAuthHandler {
    private HttpAuthHandler mHandler;

    public SystemHttpAuthHandler(HttpAuthHandler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void cancel() {
        this.mHandler.cancel();
    }

    @Override
    public void proceed(String username, String password) {
        // Sends the given credentials to the wrapped handler so the pending request can continue.
        this.mHandler.proceed(username, password);
    }

    @Override
    public boolean suppressDialog() {
        return false;
    }

    @Override
    public boolean useHttpAuthUsernamePassword() {
        return this.mHandler.useHttpAuthUsernamePassword();
    }
}
