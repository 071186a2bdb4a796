package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.DownloadListener;

import com.elbebex.webviewsdk.webview_compats.IDownloadListener;

/**
 * Hands the platform's download requests on to an IDownloadListener.
 */
public class SystemDownloadListener implements DownloadListener {
    private IDownloadListener mListener;

    public SystemDownloadListener(IDownloadListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        mListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
