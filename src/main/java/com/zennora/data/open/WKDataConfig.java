package com.zennora.data.open;

/**
 * Settings of the SDK. With traffic saver on, stored events are uploaded on Wi-Fi only.
 */
public class WKDataConfig {

    private static boolean trafficSaver = false;

    static boolean isTrafficSaver() {
        return trafficSaver;
    }
}
