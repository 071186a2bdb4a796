package com.melrara.browser.pubparams;

import com.elbebex.core.MobEvent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The browser's statistics front: hands each event to MobEvent, its parameters as the event's
 * JSON extra.
 */
public final class StatsReporter {

    public static void report(String eventId) {
        MobEvent.onEvent(eventId);
    }

    public static void report(String eventId, Map<String, String> params) {
        MobEvent.onEventExtra(eventId, new JSONObject(params).toString());
    }

    public static void report(String eventId, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        report(eventId, params);
    }

    public static void reportEvent(String eventId) {
        report(eventId);
    }

    public static void reportValue(String eventId, String value) {
        MobEvent.onEventExtra(eventId, value);
    }

    public static void reportWithParams(String eventId, Map<String, String> params) {
        report(eventId, params);
    }

    public static void onEvent(String eventId) {
        report(eventId);
    }

    public static void onEvent(String eventId, String extraJson) {
        MobEvent.onEventExtra(eventId, extraJson);
    }

    public static void onEvent(String eventId, String key, String value) {
        report(eventId, key, value);
    }

    public static void onEventWithParam(String eventId, String key, String value) {
        report(eventId, key, value);
    }

    public static void onEventWithParams(String eventId, Map<String, String> params) {
        report(eventId, params);
    }

    public static void logEvent(String eventId, String value) {
        MobEvent.onEventExtra(eventId, value);
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        report(eventId, params);
    }
}
