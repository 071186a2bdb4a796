package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.WebView;

import com.elbebex.webviewsdk.webview_compats.IWebView;

/**
 * Hands the platform's find-in-page results on to an IWebView.FindListener.
 */
public class IWebViewSystemFindListener implements WebView.FindListener {
    private IWebView.FindListener mListener;

    public IWebViewSystemFindListener(IWebView.FindListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        mListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
    }
}
