package com.elbebex.webviewsdk.webview_compats;

/**
 * Receives a value that a web view delivers later, such as a script result.
 */
public interface IValueCallback<T> {
    void onReceiveValue(T value);
}
