package com.elbebex.webviewsdk;

import android.content.Context;
import android.webkit.WebView;

import com.elbebex.webviewsdk.webview_compats.IWebView;
import com.elbebex.webviewsdk.webview_compats.adapter.System.SystemWebViewAdapter;

/**
 * Creates the web view of a tab: the platform WebView behind IWebView.
 */
public class BrowserWebViewFactory {
    private Context mContext;

    public BrowserWebViewFactory(Context context) {
        this.mContext = context;
    }

    public IWebView createWebView() {
        return new SystemWebViewAdapter(new WebView(mContext));
    }
}
