package com.zennora.data.open;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

public class WifiUtils {

    public static int getSecurityType(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 2;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return 3;
        }
        if (config.wepKeys[0] != null) {
            return 1;
        }
        return 0;
    }

    public static WifiConfiguration findConfiguredNetwork(Context context, WifiInfo currentNetWork) {
        if (currentNetWork == null || currentNetWork.getSSID() == null) {
            return null;
        }
        try {
            String currentSSID = trimQuotes(currentNetWork.getSSID());
            WifiManager wifiMgr = (WifiManager) context.getSystemService("wifi");
            List<WifiConfiguration> wificonfig = wifiMgr.getConfiguredNetworks();
            if (wificonfig == null) {
                return null;
            }
            for (WifiConfiguration wifiConfig : wificonfig) {
                String confSSID = trimQuotes(wifiConfig.SSID);
                if (currentSSID.equals(confSSID)) {
                    return wifiConfig;
                }
            }
        } catch (Exception e) {
            Logger2.e(e);
        }
        return null;
    }

    public static String trimQuotes(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        int l = s.length();
        if (l > 1 && s.charAt(0) == '\"' && s.charAt(l - 1) == '\"') {
            return s.substring(1, l - 1);
        }
        return s;
    }

    public static boolean isValidBssid(String bssid) {
        if (bssid == null || bssid.length() == 0) {
            return false;
        }
        return !bssid.equals("00:00:00:00:00:00");

    }

    public static WifiInfoData getWifiInfo(Context context) {
        WifiInfoData wifiInfo = new WifiInfoData();
        if (!PermissionUtil.hasPermission(context)) {
            return wifiInfo;
        }
        String ssid = "";
        String bssid = "";
        int securityType = 0;
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService("wifi");
        WifiInfo currentWifiInfo = null;
        try {
            currentWifiInfo = wifiMgr.getConnectionInfo();
        } catch (Exception e2) {
            Logger2.e(e2);
        }
        if (!(currentWifiInfo == null || currentWifiInfo.getSSID() == null)) {
            WifiConfiguration config = findConfiguredNetwork(context, currentWifiInfo);
            if (config != null) {
                ssid = trimQuotes(config.SSID);
                bssid = config.BSSID;
                securityType = getSecurityType(config);
            }
        }
        if (!isValidBssid(bssid) && currentWifiInfo != null) {
            NetworkInfo mNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(1);
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                bssid = currentWifiInfo.getBSSID();
                if (TextUtils.isEmpty(ssid) && currentWifiInfo.getSSID() != null) {
                    ssid = trimQuotes(currentWifiInfo.getSSID());
                }
            }
        }
        wifiInfo.ssid = ssid;
        wifiInfo.bssid = bssid;
        wifiInfo.securityType = securityType;
        return wifiInfo;
    }
}
