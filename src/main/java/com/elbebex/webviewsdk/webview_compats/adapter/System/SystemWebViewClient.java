/*
 * Receives the platform WebView's client callbacks and passes each one to an IWebViewClient,
 * giving it the IWebView adapter instead of the platform view. SSL and HTTP auth handlers, and
 * responses from interception, are wrapped in their System* counterparts along the way.
 * Request-based overloads are reduced to their URL-based ones, so the client sees one form of each
 * event. With no client set, events go nowhere, and the decision callbacks return false or null so
 * the WebView carries on with its own handling.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elbebex.webviewsdk.webview_compats.IWebResourceResponse;
import com.elbebex.webviewsdk.webview_compats.IWebView;
import com.elbebex.webviewsdk.webview_compats.IWebViewClient;

public class SystemWebViewClient extends WebViewClient {
    /**
     * May be null; every callback checks it before use.
     */
    private IWebViewClient mClient;
    /**
     * Passed to the client in place of the platform view that each callback receives.
     */
    private IWebView mCurrentView = null;

    public SystemWebViewClient(IWebViewClient client, IWebView view) {
        mClient = client;
        mCurrentView = view;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        IWebViewClient client = mClient;
        if (client != null) {
            // The handler is wrapped so the client can answer the SSL error through the
            // interface's handler type.
            client.onReceivedSslError(mCurrentView, new SystemSslErrorHandler(handler), error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        IWebViewClient client = mClient;
        if (client != null) {
            client.onReceivedHttpAuthRequest(mCurrentView, new SystemHttpAuthHandler(handler), host, realm);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        IWebViewClient client = mClient;
        if (client != null) {
            client.onScaleChanged(mCurrentView, oldScale, newScale);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        IWebViewClient client = mClient;
        if (client != null) {
            client.doUpdateVisitedHistory(mCurrentView, url, isReload);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        IWebViewClient client = mClient;
        if (client != null) {
            client.onReceivedLoginRequest(mCurrentView, realm, account, args);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        IWebViewClient client = mClient;
        if (client != null) {
            client.onReceivedError(mCurrentView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Reduces the request and error objects to the code, description text and URL string, then
        // reuses the legacy overload, so both platform paths end in the same client call.
        int errorCode = error.getErrorCode();
        String description = error.getDescription().toString();
        String failingUrl = request.getUrl().toString();
        onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        IWebViewClient client = mClient;
        if (client != null) {
            client.onFormResubmission(mCurrentView, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        IWebViewClient client = mClient;
        if (client != null) {
            client.onLoadResource(mCurrentView, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        IWebViewClient client = mClient;
        if (client != null) {
            client.onPageFinished(mCurrentView, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        IWebViewClient client = mClient;
        if (client != null) {
            client.onPageStarted(mCurrentView, url, favicon);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        IWebViewClient client = mClient;
        if (client != null) {
            client.onUnhandledKeyEvent(mCurrentView, event);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only the URL string is kept; other request details such as the headers and the method
        // are not passed to the client.
        String url = request.getUrl().toString();
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        IWebViewClient client = mClient;
        if (client != null) {
            return client.shouldOverrideUrlLoading(mCurrentView, url);
        }
        // False with no client lets the WebView load the URL itself.
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        // As with URL overriding, the request is reduced to its URL, so the client cannot tell
        // requests apart by method or headers.
        return shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        IWebViewClient client = mClient;
        IWebResourceResponse iWebResourceResponse = null;
        if (client != null) {
            iWebResourceResponse = client.shouldInterceptRequest(mCurrentView, url);
        }
        final WebResourceResponse response;
        // Null means the WebView fetches the resource itself; a non-null client response is
        // wrapped back into the platform type.
        if (iWebResourceResponse == null)
            response = null;
        else
            response = new SystemWebResourceResponse(iWebResourceResponse);
        return response;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        IWebViewClient client = mClient;
        if (client != null) {
            return client.shouldOverrideKeyEvent(mCurrentView, event);
        }
        // False without a client lets the WebView handle the key event itself.
        return false;
    }
}
