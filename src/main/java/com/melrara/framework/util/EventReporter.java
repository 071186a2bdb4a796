/*
 * Sends an analytics event whose extra data is a JSON string holding the process id and a login
 * flag, "0" for a logged-in session and "1" otherwise.
 */
package com.melrara.framework.util;

import com.elbebex.core.MobEvent;

import org.json.JSONObject;

/**
 * 事件上报统计
 */
public final class EventReporter {
    public static void reportEvent(String eventId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", android.os.Process.myPid());
            jsonObject.put("user", UserSession.isLoggedIn() ? "0" : "1");
        } catch (Exception e) {
            com.belvodor.http.BelvodorLog.printException(e);
        }

        MobEvent.onEventExtra(eventId, jsonObject.toString());
    }
}
