package com.melrara.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WKData SDK's event collector (UrlConfig's /dc/fa.scmd): decodes the form the
 * SDK posts, keeps each event of its "msg" array with the request's etype and dcType, and answers
 * {"retCd":"0"}; a form without a readable "msg" gets retCd "-1".
 */
public class WkDataCollector implements StandInServer.Endpoint {

    private static final List<JSONObject> events = new CopyOnWriteArrayList<>();

    /** Every event received, in order. */
    public static List<JSONObject> events() {
        return events;
    }

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(request.body, StandardCharsets.UTF_8).split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
        }
        try {
            JSONArray msg = new JSONArray(form.get("msg"));
            for (int i = 0; i < msg.length(); i++) {
                JSONObject event = msg.getJSONObject(i);
                event.put("etype", request.header("etype"));
                event.put("dcType", form.get("dcType"));
                events.add(event);
            }
            request.replyJson("{\"retCd\":\"0\",\"count\":" + msg.length() + "}");
        } catch (JSONException | NullPointerException e) {
            request.replyJson("{\"retCd\":\"-1\",\"retMsg\":\"no readable msg\"}");
        }
        return true;
    }
}
