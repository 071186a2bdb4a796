package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.ValueCallback;

import com.elbebex.webviewsdk.webview_compats.IValueCallback;

/**
 * Hands a value that the platform delivers on to an IValueCallback.
 */
public class SystemValueCallback<T> implements ValueCallback<T> {
    private IValueCallback<T> mCallback;

    public SystemValueCallback(IValueCallback<T> callback) {
        this.mCallback = callback;
    }

    @Override
    public void onReceiveValue(T value) {
        // The platform calls back even where its caller gave no callback.
        if (mCallback != null) {
            mCallback.onReceiveValue(value);
        }
    }
}
