package com.elbebex.webviewsdk.webview_compats;

/**
 * Answers an SSL error met while loading a page.
 */
public abstract class ISslErrorHandler {
    public abstract void cancel();

    public abstract void proceed();
}
