/*
 * Fetches the comment count for one feed item and reports it through Messager under the caller's
 * messageKey and requestCode. run builds a signed body from the user identifiers and the item's
 * ids, posts it, then reads the same response bytes twice: once for the count and once for a
 * success flag. The message carries the count as the first integer and 1 or 0 for success as the
 * second. Any network, encoding or JSON failure sends -1 and 0 instead.
 */
package com.raltarel.feed.comment.task;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.belvodor.http.HttpClient;
import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.model.FeedItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCountTask implements Runnable {
    /**
     * Action code handed to signParams for every count request.
     */
    private static final String COUNT_ACTION = String.format("%s", "cmt001001");

    private int requestCode;
    private FeedItem feedItem;
    private String messageKey;
    private String extraKey;
    private String extraValue;

    public CommentCountTask(String messageKey, int requestCode, FeedItem item) {
        BLLog.i("item:%s", item);
        this.messageKey = messageKey;
        this.requestCode = requestCode;
        this.feedItem = item;
    }

    /**
     * Without this pair, extraKey stays null and buildParams adds nothing beyond the standard
     * fields.
     */
    public CommentCountTask(String messageKey, int requestCode, FeedItem item, String extraKey, String extraValue) {
        this(messageKey, requestCode, item);
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }

    /**
     * A response is accepted when retCd is 0 or 1; it then returns result.count, or 0 when result
     * is missing. Any other retCd gives -1. A missing retCd throws JSONException, which run turns
     * into -1.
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
        if (retCd == 0 || retCd == 1) {
            JSONObject result = root.optJSONObject("result");
            if (result == null) {
                return 0;
            }
            return result.optInt("count");
        }
        return -1;
    }

    /**
     * Each identifier is sent only when non-empty, while newsId and docId are always present. The
     * extra pair is added whenever extraKey is non-null, even if extraValue is null. signParams
     * runs after every field is in place.
     */
    private HashMap<String, String> buildParams(FeedItem item) {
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
        if (extraKey != null) {
            params.put(extraKey, extraValue);
        }
        BLLog.d(HttpClient.convertParam(params));
        return FeedApp.getSingleton().signParams(COUNT_ACTION, params);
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
        // Only retCd 1 counts as success here, which is narrower than what parseCount accepts. So
        // a retCd of 0 sends a real count together with a success flag of 0.
        return retCd == 1;
    }

    private byte[] buildPostBody(FeedItem item) {
        String body = HttpClient.convertParam(buildParams(item));
        BLLog.d(body);
        // String.getBytes uses the platform default charset, which on Android is UTF-8, the same
        // charset used to decode the response.
        return body.getBytes();
    }

    @Override
    public void run() {
        // The post blocks the thread that runs this task until a response or null comes back.
        String url = FeedApp.getSingleton().getFeedCommentUrl("/" + "cmt.sec");
        HttpClient http = new HttpClient(url);
        byte[] data = http.post(buildPostBody(feedItem));
        try {
            int count = parseCount(data, "cmt001001");
            boolean success = parseSuccess(data);
            Messager.sendRawObject(messageKey, requestCode, count, success ? 1 : 0, null);
        } catch (NetworkErrorException | UnsupportedEncodingException | JSONException e) {
            BLLog.e(e);
            Messager.sendRawObject(messageKey, requestCode, -1, 0, null);
        }
    }
}
