/*
 * Loads one page of comments for a feed item and reports it through Messager. run posts a signed
 * request with the page number, then reads the same response twice: parseComments turns it into
 * CommentItem objects, and parseResultCode decides whether this is the last page. The message
 * carries pageNo, that last-page flag and the list, so the receiver knows which page the result
 * belongs to. On network, encoding or JSON failure it sends pageNo, 0 and a null list.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListTask implements Runnable {
    private static final String LIST_ACTION = String.format("%s", "cmt001002");

    private int requestCode;
    /**
     * Sent as-is in the pageNo field and echoed back in every message, including the failure
     * message.
     */
    private int pageNo;
    private FeedItem feedItem;
    private String messageKey;
    private String extraKey;
    private String extraValue;

    public CommentListTask(String messageKey, int requestCode, FeedItem item, int pageNo) {
        BLLog.i("item:%s", item);
        this.messageKey = messageKey;
        this.requestCode = requestCode;
        this.feedItem = item;
        this.pageNo = pageNo;
    }

    public CommentListTask(String messageKey, int requestCode, FeedItem item, int pageNo, String extraKey, String extraValue) {
        this(messageKey, requestCode, item, pageNo);
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }

    /**
     * Returns 1 for the end of the list: retCd 0 with no result, no comments, or fewer comments
     * than pageSize. With pageSize 20, a page of 7 comments gives 1 and a page of 20 gives 0. A
     * missing pageSize reads as 0, so a non-empty page is then never counted as last. Any non-zero
     * retCd also gives 0.
     */
    private int parseResultCode(byte[] data) throws NetworkErrorException, UnsupportedEncodingException, JSONException {
        if (data == null || data.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }

        String content = new String(data, "UTF-8");
        BLLog.d(content);
        JSONObject root = new JSONObject(content);
        int retCd = root.getInt("retCd");
        if (retCd == 0) {
            int requestCount = root.optInt("pageSize");
            JSONObject result = root.optJSONObject("result");
            if (result == null) {
                return 1;
            }
            JSONArray array = result.optJSONArray("comments");
            if (array == null || array.length() == 0) {
                return 1;
            }
            int count = array.length();
            BLLog.e("result count:" + count);
            if (count < requestCount) {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Builds an item through setters from the same keys the CommentItem JSON constructor reads. It
     * recurses into quoteReplys, so nested replies become nested items.
     */
    private CommentItem parseComment(JSONObject obj) {
        CommentItem item = new CommentItem();
        item.setCmtId(obj.optString("cmtId"));
        item.setUserId(obj.optString("uhid"));
        item.setContent(obj.optString("content"));
        item.setUserAvatar(obj.optString("headImg"));
        item.setUserName(obj.optString("nickName"));
        item.setLikeCount(obj.optInt("likeCnt"));
        item.setReplyCount(obj.optInt("replyCnt"));
        item.setLiked(obj.optInt("isLike") == 1);
        item.setSelf(obj.optInt("self") == 1);
        item.setDate(obj.optLong("cmtTime"));
        JSONArray array = obj.optJSONArray("quoteReplys");
        if (array != null && array.length() > 0) {
            List<CommentItem> quoteReplys = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                CommentItem quoteComment = parseComment(array.optJSONObject(i));
                quoteReplys.add(quoteComment);
            }
            item.setQuoteReplys(quoteReplys);
        }
        return item;
    }

    /**
     * Three outcomes reach the message: null for a non-zero retCd, an empty list when retCd is 0
     * but result or comments is missing or empty, and the parsed list otherwise.
     */
    private ArrayList<CommentItem> parseComments(byte[] data, String action) throws NetworkErrorException, UnsupportedEncodingException, JSONException {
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
                return new ArrayList<>();
            }
            JSONArray array = result.optJSONArray("comments");
            if (array == null || array.length() == 0) {
                return new ArrayList<>();
            }
            int count = array.length();
            BLLog.e("result count:" + count);
            if (count == 0) {
                return new ArrayList<>();
            }
            ArrayList<CommentItem> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // getJSONObject throws when an element is not an object. That fails the whole page
                // through run's catch rather than skipping the one comment.
                JSONObject obj = array.getJSONObject(i);
                CommentItem comment = parseComment(obj);
                items.add(comment);
            }
            return items;
        }
        return null;
    }

    private HashMap<String, String> buildParams(FeedItem item, int pageNo) {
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
        params.put("pageNo", String.valueOf(pageNo));
        // Unlike the count tasks, an empty key is skipped here as well as a null one.
        if (!TextUtils.isEmpty(extraKey)) {
            params.put(extraKey, extraValue);
        }
        BLLog.d(HttpClient.convertParam(params));
        return FeedApp.getSingleton().signParams(LIST_ACTION, params);
    }

    private byte[] buildPostBody(FeedItem item, int pageNo) {
        String body = HttpClient.convertParam(buildParams(item, pageNo));
        BLLog.d(body);
        return body.getBytes();
    }

    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedCommentUrl("/" + "cmt.sec");
        HttpClient http = new HttpClient(url);
        byte[] data = http.post(buildPostBody(feedItem, pageNo));
        try {
            // parseComments runs first, so a null or empty response throws there and
            // parseResultCode is never reached.
            ArrayList<CommentItem> items = parseComments(data, "cmt001002");
            int resultCode = parseResultCode(data);
            Messager.sendRawObject(messageKey, requestCode, pageNo, resultCode, items);
        } catch (NetworkErrorException | UnsupportedEncodingException | JSONException e) {
            BLLog.e(e);
            Messager.sendRawObject(messageKey, requestCode, pageNo, 0, null);
        }
    }
}
