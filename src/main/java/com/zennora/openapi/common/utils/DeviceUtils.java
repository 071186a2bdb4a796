package com.zennora.openapi.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class DeviceUtils {

    /**
     * The Wi-Fi MAC address, or "" when the system withholds it.
     */
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
