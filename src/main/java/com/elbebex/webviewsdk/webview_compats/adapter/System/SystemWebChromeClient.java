/*
 * Bridges framework WebChromeClient callbacks to an SDK IWebChromeClient. Each override first
 * checks that a client was supplied, wraps framework arguments in SDK types (console messages, JS
 * results, value callbacks, file chooser parameters, quota updaters) and forwards the call. With
 * no client, each override returns null or false, or does nothing. Callbacks that name a WebView
 * mostly pass the IWebView given at construction instead of the framework view. onCloseWindow and
 * onRequestFocus instead wrap the framework view in a new SystemWebViewAdapter.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.elbebex.webviewsdk.webview_compats.IWebChromeClient;
import com.elbebex.webviewsdk.webview_compats.IWebView;

public class SystemWebChromeClient
        extends WebChromeClient {
    /**
     * This is the SDK client to notify; when it is null, every callback returns its default
     * without doing any other work.
     */
    private IWebChromeClient mClient;
    /**
     * The IWebView handed to the client in place of the framework WebView; it is set only by the
     * constructor.
     */
    private IWebView mCurrentView = null;

    public SystemWebChromeClient(IWebChromeClient client, IWebView view) {
        mClient = client;
        mCurrentView = view;
    }

    public Bitmap getDefaultVideoPoster() {
        if (mClient != null) {
            return mClient.getDefaultVideoPoster();
        }
        return null;
    }

    public View getVideoLoadingProgressView() {
        if (mClient != null) {
            return mClient.getVideoLoadingProgressView();
        }
        return null;
    }

    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (mClient != null) {
            // The framework ValueCallback is wrapped as an SDK callback so the client can reply
            // with the visited URLs.
            mClient.getVisitedHistory(new SystemIValueCallback<String[]>(callback));
        }
    }

    public void onCloseWindow(WebView window) {
        if (mClient != null) {
            // Unlike most callbacks, this one wraps the framework window itself, so the client
            // receives the window being closed, which need not be the view given at construction.
            mClient.onCloseWindow(new SystemWebViewAdapter(window));
        }
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (mClient != null) {
            return mClient.onConsoleMessage(
                    new SystemConsoleMessage(consoleMessage));
        }
        // Without a client the message counts as not handled, so the framework keeps its own
        // handling.
        return false;
    }

    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        if (mClient != null) {
            // The framework view argument is replaced by mCurrentView, while resultMsg is passed
            // through unwrapped, so the client works with the framework Message directly.
            return mClient.onCreateWindow(mCurrentView, dialog, userGesture, resultMsg);
        }
        return false;
    }

    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        if (mClient != null) {
            mClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota,
                    estimatedSize, totalUsedQuota, new IWebStorageSystemQuotaUpdater(quotaUpdater));
        }
    }

    public void onGeolocationPermissionsHidePrompt() {
        if (mClient != null) {
            mClient.onGeolocationPermissionsHidePrompt();
        }
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (mClient != null) {
            mClient.onGeolocationPermissionsShowPrompt(origin, new IGeolocationPermissionsSystemCallback(callback));
        }
    }

    public void onHideCustomView() {
        if (mClient != null) {
            mClient.onHideCustomView();
        }
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (mClient != null) {
            return mClient.onJsAlert(
                    mCurrentView, url, message, new SystemJsResult(result));
        }
        // Returning false lets the WebView handle the alert itself.
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (mClient != null) {
            return mClient.onJsConfirm(
                    view == null ? null : mCurrentView, url, message, result != null ? new SystemJsResult(result) : null);
        }
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (mClient != null)
            return mClient.onJsPrompt(mCurrentView, url, message, defaultValue, new SystemJsPromptResult(result));
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if (mClient != null) {
            // The progress value is forwarded unchanged, and the event is attributed to
            // mCurrentView rather than the framework view.
            mClient.onProgressChanged(mCurrentView, newProgress);
        }
    }

    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        if (mClient != null) {
            // This uses the same quota-updater wrapper as onExceededDatabaseQuota, so the client
            // answers both quota events through one type.
            mClient.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, new IWebStorageSystemQuotaUpdater(quotaUpdater));
        }
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (mClient != null) {
            mClient.onReceivedIcon(mCurrentView, icon);
        }
    }

    public void onReceivedTitle(WebView view, String title) {
        if (mClient != null) {
            mClient.onReceivedTitle(mCurrentView, title);
        }
    }

    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        if (mClient != null) {
            mClient.onReceivedTouchIconUrl(mCurrentView, url, precomposed);
        }
    }

    public void onRequestFocus(WebView view) {
        if (mClient != null) {
            // As in onCloseWindow, the framework view is wrapped in a new adapter instead of using
            // mCurrentView.
            mClient.onRequestFocus(new SystemWebViewAdapter(view));
        }
    }

    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (mClient != null) {
            // In the overload with a requested orientation, the callback is wrapped so the client
            // can later dismiss the custom view through the SDK type.
            mClient.onShowCustomView(view, requestedOrientation, new IWebChromeClientSystemCustomViewCallback(callback));
        }
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mClient != null) {
            mClient.onShowCustomView(view, new IWebChromeClientSystemCustomViewCallback(callback));
        }
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (mClient != null) {
            // Returning true means the client takes responsibility for answering through the
            // wrapped callback; false, as in the no-client branch, tells the framework that no
            // chooser is shown.
            return mClient.onShowFileChooser(mCurrentView,
                    new SystemIValueCallback<Uri[]>(filePathCallback), new SystemFileChooserParams(fileChooserParams));
        } else {
            return false;
        }

    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        if (mClient != null) {
            // In the single-file variant, the accept type and capture hints are passed through
            // unchanged as raw strings.
            mClient.openFileChooser(new SystemIValueCallback<Uri>(callback), acceptType, capture);
        }
    }

    public void setupAutoFill(Message message) {
        if (mClient != null) {
            mClient.setupAutoFill(message);
        }
    }
}
