package com.melrara.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the comment server's report of a comment (feedcmthost/cmt.sec, pid cmt001006):
 * keeps each report (newsId, cmtId, type and the reporter); a report without a comment id is
 * refused.
 */
public class CommentReportEndpoint implements StandInServer.Endpoint {
    final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        try {
            JSONObject in = FeedEndpoint.envelope(request);
            if (!"cmt001006".equals(in.optString("pid"))) {
                return false;
            }
            boolean ok = !in.optString("cmtId").isEmpty();
            if (ok) {
                reports.add(in);
            }
            request.replyJson(new JSONObject().put("retCd", ok ? 0 : 1).toString());
        } catch (JSONException e) {
            request.reply(400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }
}
