package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.GeolocationPermissions;

import com.elbebex.webviewsdk.webview_compats.IGeolocationPermissions;

/**
 * Hands the browser's geolocation decision back to the platform's callback.
 */
public class IGeolocationPermissionsSystemCallback implements IGeolocationPermissions.Callback {
    private GeolocationPermissions.Callback mCallback;

    public IGeolocationPermissionsSystemCallback(GeolocationPermissions.Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void invoke(String origin, boolean allow, boolean retain) {
        mCallback.invoke(origin, allow, retain);
    }
}
