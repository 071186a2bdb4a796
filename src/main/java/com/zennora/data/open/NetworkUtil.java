package com.zennora.data.open;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkUtil {

    /**
     * "w" on Wi-Fi, "g" on any other connected network, "" when offline.
     */
    static String getNetModel(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "w" : "g";
        } catch (Exception e) {
            return "";
        }
    }

    static boolean isConnected(Context context) {
        return !getNetModel(context).isEmpty();
    }
}
