/*
 * Sends a like or unlike for a comment, or for one reply under it, and reports the outcome through
 * Messager. run builds signed parameters, posts them, and sends 1 as the first message integer
 * when retCd is 0, otherwise 0. Failures to reach the service or to parse the response also send
 * 0. The second integer is always 0.
 */
package com.raltarel.feed.comment.task;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.belvodor.http.HttpClient;
import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.model.CommentReplyItem;
import com.raltarel.feed.model.FeedItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentLikeTask implements Runnable {

    private int requestCode;
    private FeedItem feedItem;
    private CommentItem commentItem;
    private CommentReplyItem replyItem;
    private String messageKey;

    /**
     * Targets the comment itself: replyItem stays null, so the comment action code is used.
     */
    public CommentLikeTask(String messageKey, int requestCode, FeedItem feedItem, CommentItem commentItem) {
        this(messageKey, requestCode, feedItem, commentItem, null);
    }

    public CommentLikeTask(String messageKey, int requestCode, FeedItem feedItem, CommentItem commentItem, CommentReplyItem replyItem) {
        BLLog.i("feedItem:%s, commentItem:%s", feedItem, commentItem);
        this.messageKey = messageKey;
        this.requestCode = requestCode;
        this.feedItem = feedItem;
        this.commentItem = commentItem;
        this.replyItem = replyItem;
    }

    private static HashMap<String, String> buildParams(FeedItem feedItem, CommentItem commentItem, CommentReplyItem replyItem) {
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
        // op is "1" when the comment's liked flag is set and "0" otherwise. The flag is read when
        // run executes, so whatever state the caller has set on the item by then is what gets
        // sent. It comes from commentItem even when a reply is the target.
        params.put("op", commentItem.isLiked() ? "1" : "0");
        String action = "cmt001005";
        // A reply target adds replyId and switches the action from cmt001005 to cmt002005; cmtId
        // is sent in both cases.
        if (replyItem != null) {
            params.put("replyId", replyItem.getReplyId());
            action = "cmt002005";
        }
        BLLog.d(HttpClient.convertParam(params));
        return FeedApp.getSingleton().signParams(action, params);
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
        // Only retCd 0 counts as success, and the message does not say whether the operation was a
        // like or an unlike.
        return retCd == 0;
    }

    private static byte[] buildPostBody(FeedItem feedItem, CommentItem commentItem, CommentReplyItem replyItem) {
        String body = HttpClient.convertParam(buildParams(feedItem, commentItem, replyItem));
        BLLog.d(body);
        return body.getBytes();
    }

    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedCommentUrl("/" + "cmt.sec");
        HttpClient http = new HttpClient(url);
        byte[] data = http.post(buildPostBody(feedItem, commentItem, replyItem));
        try {
            boolean success = parseSuccess(data);
            Messager.sendRawObject(messageKey, requestCode, success ? 1 : 0, 0, null);
        } catch (NetworkErrorException | UnsupportedEncodingException | JSONException e) {
            BLLog.e(e);
            Messager.sendRawObject(messageKey, requestCode, 0, 0, null);
        }
    }
}
