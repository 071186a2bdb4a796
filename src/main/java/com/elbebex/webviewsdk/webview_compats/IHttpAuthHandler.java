package com.elbebex.webviewsdk.webview_compats;

/**
 * Answers a page's HTTP authentication request.
 */
public abstract class IHttpAuthHandler {
    public abstract void cancel();

    public abstract void proceed(String username, String password);

    public abstract boolean suppressDialog();

    public abstract boolean useHttpAuthUsernamePassword();
}
