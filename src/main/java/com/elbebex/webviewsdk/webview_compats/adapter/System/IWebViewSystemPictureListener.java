package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.graphics.Picture;
import android.webkit.WebView;

import com.elbebex.webviewsdk.webview_compats.IWebView;

/**
 * Hands the platform's new-picture notices on to an IWebView.PictureListener.
 */
public class IWebViewSystemPictureListener implements WebView.PictureListener {
    private IWebView.PictureListener mListener;

    public IWebViewSystemPictureListener(IWebView.PictureListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onNewPicture(WebView view, Picture picture) {
        mListener.onNewPicture(new SystemWebViewAdapter(view), picture);
    }
}
