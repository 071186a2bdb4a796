package com.raltarel.core.analytics;

import java.util.Map;

import org.json.JSONObject;

/** The host's analytics, handed in through MsgApplication.setDataAnalytics. */
public interface IData {
    void onEvent(String event, String value);

    void onEvent(String event, Map<String, String> map);

    void onEvent(String event, JSONObject json);
}
