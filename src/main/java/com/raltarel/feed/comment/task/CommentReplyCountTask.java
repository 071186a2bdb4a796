/*
 * Fetches the number of replies under one comment and reports it through Messager. run signs a
 * request holding the user identifiers, the feed item's newsId and docId, and the comment's cmtId
 * under action cmt002001, then posts it. It sends the parsed count as the first message integer
 * and 0 as the second. On network, encoding or JSON failure the count sent is -1.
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

public class CommentReplyCountTask implements Runnable {
    private static final String ACTION = String.format("%s", "cmt002001");

    private int requestCode;
    private String messageKey;
    private FeedItem feedItem;
    private CommentItem commentItem;
    private String extraKey;
    private String extraValue;

    public CommentReplyCountTask(String messageKey, int requestCode, FeedItem feedItem, CommentItem commentItem) {
        BLLog.i("feedItem:%s, commentItem:%s", feedItem, commentItem);
        this.messageKey = messageKey;
        this.requestCode = requestCode;
        this.feedItem = feedItem;
        this.commentItem = commentItem;
    }

    /**
     * Without this pair, extraKey stays null and no extra field is sent.
     */
    public CommentReplyCountTask(String messageKey, int requestCode, FeedItem feedItem, CommentItem commentItem, String extraKey, String extraValue) {
        this(messageKey, requestCode, feedItem, commentItem);
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }

    /**
     * Only retCd 0 is accepted, unlike CommentCountTask, which also accepts 1; it returns
     * result.count, or 0 when result is missing. Any other retCd yields -1, the same value run
     * sends on failure, so -1 means no usable count in either case.
     */
    private int parseCount(byte[] data, String action) throws NetworkErrorException, UnsupportedEncodingException, JSONException {
        if (data == null || data.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }
        String content = new String(data, "UTF-8");
        BLLog.d(content);
        JSONObject root = new JSONObject(content);
        int retCd = root.getInt("retCd");
        if (retCd == 0) {
            JSONObject result = root.optJSONObject("result");
            if (result == null) {
                return 0;
            }
            return result.optInt("count");
        }
        return -1;
    }

    private HashMap<String, String> buildParams(FeedItem item, CommentItem commentItem) {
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
        params.put("newsId", item.getID());
        params.put("docId", item.getDocId());
        // cmtId selects which comment's replies are counted, so commentItem must be non-null.
        params.put("cmtId", commentItem.getCmtId());
        // The extra pair is added whenever extraKey is non-null, even with a null extraValue.
        if (extraKey != null) {
            params.put(extraKey, extraValue);
        }
        BLLog.d(HttpClient.convertParam(params));
        return FeedApp.getSingleton().signParams(ACTION, params);
    }

    /**
     * The body is the string from HttpClient.convertParam, turned into bytes with the platform
     * default charset, which is UTF-8 on Android.
     */
    private byte[] buildPostBody(FeedItem feedItem, CommentItem commentItem) {
        String body = HttpClient.convertParam(buildParams(feedItem, commentItem));
        BLLog.d(body);
        return body.getBytes();
    }

    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedCommentUrl("/" + "cmt.sec");
        HttpClient http = new HttpClient(url);
        // The post blocks the running thread, and a null or empty response leads to the -1 message
        // through parseCount's exception.
        byte[] data = http.post(buildPostBody(feedItem, commentItem));
        try {
            int count = parseCount(data, "cmt002001");
            Messager.sendRawObject(messageKey, requestCode, count, 0, null);
        } catch (NetworkErrorException | UnsupportedEncodingException | JSONException e) {
            BLLog.e(e);
            Messager.sendRawObject(messageKey, requestCode, -1, 0, null);
        }
    }
}
