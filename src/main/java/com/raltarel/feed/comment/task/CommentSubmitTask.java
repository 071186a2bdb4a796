package com.raltarel.feed.comment.task;

import android.text.TextUtils;

import com.belvodor.http.HttpClient;
import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.model.FeedItem;

import java.util.HashMap;

import org.json.JSONObject;

/** Posts a comment on a feed item; replies arg1 1 when the server took it, else 0. */
public class CommentSubmitTask implements Runnable {
    private String messageKey;
    private int requestCode;
    private FeedItem feedItem;
    private CommentItem commentItem;

    public CommentSubmitTask(String messageKey, int requestCode, FeedItem feedItem, CommentItem commentItem) {
        this.messageKey = messageKey;
        this.requestCode = requestCode;
        this.feedItem = feedItem;
        this.commentItem = commentItem;
    }

    private static HashMap<String, String> buildParams(FeedItem feedItem, CommentItem commentItem) {
        HashMap<String, String> params = new HashMap<>();
        String uhid = FeedApp.getSingleton().getUHID();
        String openId = FeedApp.getSingleton().getOpenId();
        String dhid = FeedApp.getSingleton().getDHID();
        if (!TextUtils.isEmpty(uhid)) {
            params.put("uhid", uhid);
        }
        if (!TextUtils.isEmpty(openId)) {
            params.put("openId", openId);
        }
        if (!TextUtils.isEmpty(dhid)) {
            params.put("dhid", dhid);
        }
        params.put("newsId", feedItem.getID());
        params.put("docId", feedItem.getDocId());
        params.put("content", commentItem.getContent());
        return FeedApp.getSingleton().signParams(FeedApp.CMT_SUBMIT_PID, params);
    }

    @Override
    public void run() {
        HttpClient http = new HttpClient(FeedApp.getSingleton().getFeedCommentUrl("/cmt.sec"));
        byte[] data = http.post(HttpClient.convertParam(buildParams(feedItem, commentItem)).getBytes());
        boolean success = false;
        try {
            success = data != null && new JSONObject(new String(data, "UTF-8")).getInt("retCd") == 0;
        } catch (Exception e) {
            BLLog.e(e);
        }
        Messager.sendRawObject(messageKey, requestCode, success ? 1 : 0, 0, null);
    }
}
