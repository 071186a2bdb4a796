package com.elbebex.webviewsdk.webview_compats;

/**
 * The user's answer to a page's JavaScript dialog.
 */
public interface IJsResult {
    void cancel();

    void confirm();
}
