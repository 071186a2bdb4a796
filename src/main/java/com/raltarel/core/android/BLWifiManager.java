package com.raltarel.core.android;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.raltarel.core.BLLog;

import java.util.List;

public class BLWifiManager {

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiInfo getConnectionInfo(Context context) {
        try {
            return wifi(context).getConnectionInfo();
        } catch (RuntimeException e) {
            BLLog.e(e);
            return null;
        }
    }

    public static List<ScanResult> getScanResults(Context context) {
        try {
            return wifi(context).getScanResults();
        } catch (RuntimeException e) {
            BLLog.e(e);
            return null;
        }
    }
}
