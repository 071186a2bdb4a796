package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.ValueCallback;

import com.elbebex.webviewsdk.webview_compats.IValueCallback;

/**
 * Hands a value that the browser delivers on to the platform's ValueCallback.
 */
public class SystemIValueCallback<T> implements IValueCallback<T> {
    private ValueCallback<T> mCallback;

    public SystemIValueCallback(ValueCallback<T> callback) {
        this.mCallback = callback;
    }

    @Override
    public void onReceiveValue(T value) {
        mCallback.onReceiveValue(value);
    }
}
