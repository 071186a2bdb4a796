package com.melrara.standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the feedback server (pid 04401011 in the envelope, on /alps/fcompb.pgs): stores
 * each FeedbackRequest {1: content, 2: contact, 3: feedbackType} and answers with an empty entry
 * (success).
 */
public class FeedbackEndpoint implements StandInServer.Endpoint {
    static final int PID = 4401011;
    public static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<>();

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        byte[] reply = EventCollector.answer(request.body, PID, data -> {
            Map<Integer, List<Object>> fields = EnvelopeCodec.fields(data);
            Map<String, String> feedback = new HashMap<>();
            feedback.put("content", EnvelopeCodec.string(fields, 1));
            feedback.put("contact", EnvelopeCodec.string(fields, 2));
            feedback.put("feedbackType", EnvelopeCodec.string(fields, 3));
            FEEDBACK.add(feedback);
            return new byte[0];
        });
        if (reply == null) {
            return false;
        }
        request.reply(200, "application/octet-stream", reply);
        return true;
    }
}
