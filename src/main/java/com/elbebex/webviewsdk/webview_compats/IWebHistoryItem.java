package com.elbebex.webviewsdk.webview_compats;

import android.graphics.Bitmap;

/**
 * One page of a web view's history.
 */
public interface IWebHistoryItem {
    String getUrl();

    String getOriginalUrl();

    String getTitle();

    Bitmap getFavicon();
}
