package com.elbebex.webviewsdk.webview_compats;

import android.net.Uri;

/**
 * A request that a web view is about to make.
 */
public interface IWebResourceRequest {
    Uri getUrl();
}
