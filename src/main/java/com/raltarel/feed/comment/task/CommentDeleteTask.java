/*
 * Deletes one comment on a feed item and reports the outcome through Messager. run signs a request
 * holding the user identifiers, the item's newsId and docId, and the comment's cmtId under action
 * cmt001004, then posts it. It sends 1 as the first message integer when retCd is 0 and 0
 * otherwise. Network, encoding and JSON failures also send 0, so the receiver cannot tell a
 * refused delete from a failed request.
 */
package com.raltarel.feed.comment.task;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.belvodor.http.HttpClient;
import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.model.FeedItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDeleteTask implements Runnable {
    private static final String DELETE_ACTION = String.format("%s", "cmt001004");

    private int requestCode;
    private FeedItem feedItem;
    private CommentItem commentItem;
    private String messageKey;

    public CommentDeleteTask(String messageKey, int requestCode, FeedItem feedItem, CommentItem commentItem) {
        BLLog.i("feedItem:%s, commentItem:%s", feedItem, commentItem);
        this.messageKey = messageKey;
        this.requestCode = requestCode;
        this.feedItem = feedItem;
        this.commentItem = commentItem;
    }

    /**
     * Static, so it reads only its arguments and the FeedApp singleton; user identifiers are
     * included only when non-empty.
     */
    private static HashMap<String, String> buildParams(FeedItem feedItem, CommentItem commentItem) {
        HashMap<String, String> params = new HashMap<>();
        String uhid = FeedApp.getSingleton().getUHID();
        String dhid = FeedApp.getSingleton().getDHID();
        if (!TextUtils.isEmpty(uhid)) {
            params.put("uhid", uhid);
        }
        String openId = FeedApp.getSingleton().getOpenId();
        if (!TextUtils.isEmpty(openId)) {
            params.put("openId", openId);
        }
        if (!TextUtils.isEmpty(dhid)) {
            params.put("dhid", dhid);
        }
        params.put("newsId", feedItem.getID());
        params.put("docId", feedItem.getDocId());
        params.put("cmtId", commentItem.getCmtId());
        BLLog.d(HttpClient.convertParam(params));
        return FeedApp.getSingleton().signParams(DELETE_ACTION, params);
    }

    private boolean parseSuccess(byte[] data) throws NetworkErrorException, UnsupportedEncodingException, JSONException {
        if (data == null || data.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }
        String content = new String(data, "UTF-8");
        BLLog.d(content);
        JSONObject root = new JSONObject(content);
        int retCd = root.getInt("retCd");
        // Only retCd 0 counts as deleted. A missing retCd throws JSONException, and run then
        // reports 0.
        return retCd == 0;
    }

    private static byte[] buildPostBody(FeedItem feedItem, CommentItem commentItem) {
        String body = HttpClient.convertParam(buildParams(feedItem, commentItem));
        BLLog.d(body);
        return body.getBytes();
    }

    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedCommentUrl("/" + "cmt.sec");
        HttpClient http = new HttpClient(url);
        byte[] data = http.post(buildPostBody(feedItem, commentItem));
        try {
            boolean success = parseSuccess(data);
            // The second integer is always 0 for this task; only the first carries the result.
            Messager.sendRawObject(messageKey, requestCode, success ? 1 : 0, 0, null);
        } catch (NetworkErrorException | UnsupportedEncodingException | JSONException e) {
            BLLog.e(e);
            Messager.sendRawObject(messageKey, requestCode, 0, 0, null);
        }
    }
}
