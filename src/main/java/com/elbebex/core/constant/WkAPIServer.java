/*
 * Builds API endpoint URLs by joining a host with a REST path, choosing between fixed, locally
 * configured and test hosts.
 */
package com.elbebex.core.constant;

import android.text.TextUtils;

import com.elbebex.core.WkLocalConfig;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.prefs.UserSettings;

/**
 * 封装API数据接口地址，正式环境和测试环境
 */
public class WkAPIServer {

    private static final String AP_HOST_NAME = "http://access-host.example";
    private static final String REST_AP = "/ap/fa.sec";
    private static final String CONFIG_HOST_NAME = "http://settings-host.example";
    private static final String REST_CONFIG = "/config/fa.sec";

    /**
     * A non-empty "host" value in local config replaces the fixed host; otherwise the fixed one is
     * used.
     */
    public static String getApUrl() {
        String host = getTestHost();
        if (!TextUtils.isEmpty(host)) {
            return String.format("%s%s", host, REST_AP);
        }
        return String.format("%s%s", AP_HOST_NAME, REST_AP);
    }

    /**
     * With dev logging on, the test host is always used. Otherwise host and path come from the
     * local config keys "confighost" and "confighostres", falling back to the constants.
     */
    public static String getConfigUrl() {
        if (UserSettings.getInstance().isShowDevLog()){
            return "http://test-server.example" + "/config/fa.sec";
        }
        String config = WkLocalConfig.getInstance().getString("confighost", CONFIG_HOST_NAME);
        String resource = WkLocalConfig.getInstance().getString("confighostres", REST_CONFIG);
        return String.format("%s%s", config, resource);
    }

    private static String getTestHost() {
        return WkLocalConfig.getInstance(BrowserApp.getAppContext()).getConfig("host");
    }

}
