package com.elbebex.webviewsdk.webview_compats;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

/**
 * Told of a web view's browser-side events: progress, title, icon, dialogs, full-screen video,
 * file choosers and permission prompts. Each callback does what the platform's WebChromeClient
 * does by default: nothing, false or null.
 */
public abstract class IWebChromeClient {

    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    public abstract static class FileChooserParams {
        public abstract Intent createIntent();

        public abstract String[] getAcceptTypes();

        public abstract String getFilenameHint();

        /** 1 when several files may be chosen. */
        public abstract int getMode();

        public abstract CharSequence getTitle();

        public abstract boolean isCaptureEnabled();
    }

    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    public View getVideoLoadingProgressView() {
        return null;
    }

    public void getVisitedHistory(IValueCallback<String[]> callback) {
    }

    public void onCloseWindow(IWebView window) {
    }

    public boolean onConsoleMessage(IConsoleMessage consoleMessage) {
        return false;
    }

    public boolean onCreateWindow(IWebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        return false;
    }

    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
                                        long totalQuota, IWebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(quota);
    }

    public void onGeolocationPermissionsHidePrompt() {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, IGeolocationPermissions.Callback callback) {
    }

    public void onHideCustomView() {
    }

    public boolean onJsAlert(IWebView view, String url, String message, IJsResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(IWebView view, String url, String message, IJsResult result) {
        return false;
    }

    public boolean onJsConfirm(IWebView view, String url, String message, IJsResult result) {
        return false;
    }

    public boolean onJsPrompt(IWebView view, String url, String message, String defaultValue, IJsPromptResult result) {
        return false;
    }

    public void onProgressChanged(IWebView view, int newProgress) {
    }

    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, IWebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(quota);
    }

    public void onReceivedIcon(IWebView view, Bitmap icon) {
    }

    public void onReceivedTitle(IWebView view, String title) {
    }

    public void onReceivedTouchIconUrl(IWebView view, String url, boolean precomposed) {
    }

    public void onRequestFocus(IWebView view) {
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
    }

    public boolean onShowFileChooser(IWebView webView, IValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    public void openFileChooser(IValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }

    public void setupAutoFill(Message msg) {
    }
}
