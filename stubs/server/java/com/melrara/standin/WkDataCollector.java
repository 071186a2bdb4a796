package com.melrara.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WKData SDK's event collector (UrlConfig's /dc/fa.scmd): reads the signed form
 * the SDK posts (EnvelopeCodec), keeps each event of its "msg" array with the request's etype and
 * dcType, and answers {"retCd":"0"}; a form with a bad signature or no readable "msg" gets retCd
 * "-1".
 */
public class WkDataCollector implements StandInServer.Endpoint {

    private static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final EnvelopeCodec codec = EnvelopeCodec.app();

    /** Every event received, in order. */
    public static List<JSONObject> events() {
        return events;
    }

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        try {
            Map<String, String> form = codec.form(request.body);
            if (!codec.signed(form)) {
                request.replyJson("{\"retCd\":\"-1\",\"retMsg\":\"bad sign\"}");
                return true;
            }
            JSONArray msg = new JSONArray(form.get("msg"));
            for (int i = 0; i < msg.length(); i++) {
                JSONObject event = msg.getJSONObject(i);
                event.put("etype", request.header("etype"));
                event.put("dcType", form.get("dcType"));
                events.add(event);
            }
            request.replyJson("{\"retCd\":\"0\",\"count\":" + msg.length() + "}");
        } catch (JSONException | NullPointerException | GeneralSecurityException e) {
            request.replyJson("{\"retCd\":\"-1\",\"retMsg\":\"no readable msg\"}");
        }
        return true;
    }
}
