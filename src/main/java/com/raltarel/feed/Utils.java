package com.raltarel.feed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
}
