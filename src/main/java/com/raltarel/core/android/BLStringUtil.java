package com.raltarel.core.android;

import android.net.Uri;

public class BLStringUtil {

    public static String nonNull(String text) {
        return text != null ? text : "";
    }

    public static boolean isNumber(String text) {
        return text != null && text.matches("-?\\d+");
    }

    public static boolean isHttp(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The url with key=value added to its query. */
    public static String appendParameter(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    public static String getParamFromUrl(String url, String key) {
        if (url == null || key == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
