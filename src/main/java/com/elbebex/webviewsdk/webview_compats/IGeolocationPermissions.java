package com.elbebex.webviewsdk.webview_compats;

/**
 * Geolocation permissions of the pages' origins.
 */
public interface IGeolocationPermissions {

    interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
