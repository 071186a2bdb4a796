package com.elbebex.webviewsdk.webview_compats;

/**
 * Told when a web view meets content that it can't show and that should be downloaded.
 */
public interface IDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
