package com.melrara.browser.webcore;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Tells the URLs that an app other than the browser handles, by scheme.
 */
public final class ExternalSchemeChecker {
    private static final List<String> SCHEMES = Arrays.asList(
            "tel", "sms", "smsto", "mms", "mmsto", "mailto", "geo", "market", "intent");

    public static boolean isExternalScheme(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return scheme != null && SCHEMES.contains(scheme.toLowerCase());
    }
}
