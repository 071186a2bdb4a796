package com.zennora.data.open;

class WifiInfoData {
    String ssid;
    String bssid;
    int securityType;
}
