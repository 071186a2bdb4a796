package com.raltarel.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;

import java.util.Locale;

/** Small helpers of the feed module. */
public class Utils {

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    /** "w" on Wi-Fi, "g" on a mobile network, "" when not connected. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "w" : "g";
    }

    /** The SSID without the quotes the platform adds; null when it is unknown. */
    public static String checkSSID(String ssid) {
        if (ssid == null || ssid.equals("<unknown ssid>")) {
            return null;
        }
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** Null when the BSSID is missing or the platform's placeholder. */
    public static String checkBSSID(String bssid) {
        if (bssid == null || bssid.equals("02:00:00:00:00:00") || bssid.equals("00:00:00:00:00:00")) {
            return null;
        }
        return bssid;
    }

    /** Counts of ten thousand and more in tens of thousands, e.g. 12345 -> "1.2w". */
    public static String convertCommentCount(int count) {
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        return String.format(Locale.US, "%.1fw", count / 10000f);
    }

    public static void setViewVisibale(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** The colour of a "#rrggbb" or "#aarrggbb" text, else defaultColor. */
    public static int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /** The intent a deeplink stands for, when an installed activity handles it; else null. */
    public static Intent getHandleIntent(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : null;
        } catch (Exception e) {
            BLLog.e(e);
            return null;
        }
    }

    /** Launches the installed app pkg. */
    public static void startActivity(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            BLUtils.safeStartActivity(context, intent);
        }
    }
}
