package com.elbebex.webviewsdk.webview_compats;

import android.webkit.URLUtil;

/**
 * URL helpers of the web view layer.
 */
public final class IURLUtil {

    public static String guessUrl(String inUrl) {
        return URLUtil.guessUrl(inUrl);
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    public static boolean isNetworkUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
