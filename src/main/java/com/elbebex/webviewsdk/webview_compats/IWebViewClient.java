package com.elbebex.webviewsdk.webview_compats;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Told of a web view's page loads and asked about its requests. Each callback does what the
 * platform's WebViewClient does by default: nothing, false or null, and an HTTP authentication
 * request is cancelled.
 */
public abstract class IWebViewClient {

    public void doUpdateVisitedHistory(IWebView view, String url, boolean isReload) {
    }

    public void onFormResubmission(IWebView view, Message dontResend, Message resend) {
        dontResend.sendToTarget();
    }

    public void onLoadResource(IWebView view, String url) {
    }

    public void onPageCommitVisible(IWebView view, String url) {
    }

    public void onPageFinished(IWebView view, String url) {
    }

    public void onPageStarted(IWebView view, String url, Bitmap favicon) {
    }

    public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedHttpAuthRequest(IWebView view, IHttpAuthHandler handler, String host, String realm) {
        handler.cancel();
    }

    public void onReceivedLoginRequest(IWebView view, String realm, String account, String args) {
    }

    public void onReceivedSslError(IWebView view, ISslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public void onScaleChanged(IWebView view, float oldScale, float newScale) {
    }

    public void onUnhandledKeyEvent(IWebView view, KeyEvent event) {
    }

    public IWebResourceResponse shouldInterceptRequest(IWebView view, String url) {
        return null;
    }

    public IWebResourceResponse shouldInterceptRequest(IWebView view, IWebResourceRequest request) {
        return null;
    }

    public boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(IWebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(IWebView view, IWebResourceRequest request) {
        return false;
    }
}
