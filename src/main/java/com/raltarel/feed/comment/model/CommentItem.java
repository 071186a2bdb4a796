/*
 * Holds one comment and its nested quoted replies. An item is built either from a JSON string by
 * the second constructor or field by field through setters, and toJSON writes it back out. The
 * constructor and toJSON use the same keys, so new CommentItem(item.toString()) rebuilds an item,
 * and nested replies are handled recursively in both directions. Boolean flags travel as integers,
 * where 1 means true. getUserName adds a display fallback over the stored name, but toJSON writes
 * the raw stored name.
 */
package com.raltarel.feed.comment.model;

import android.content.Context;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for Comment
 *
 */
public class CommentItem {
    private String userId;
    private String userName;
    private String userAvatar;
    private long date;
    private String content;
    private int likeCount;
    private boolean liked;
    private boolean self;
    private int replyCount;
    private String cmtId;
    /**
     * Null when the comment has no quoted replies; each entry is itself a CommentItem that may
     * hold its own nested list.
     */
    private List<CommentItem> quoteReplys;

    public CommentItem() {
    }

    /**
     * A parse failure is logged and swallowed. The item keeps whatever fields were set before the
     * failure, or Java defaults (null, zero, false) if the text was not a JSON object.
     */
    public CommentItem(String json) {
        try {
            JSONObject object = new JSONObject(json);
            cmtId = object.optString("cmtId");
            userId = object.optString("uhid");
            userName = object.optString("nickName");
            userAvatar = object.optString("headImg");
            content = object.optString("content");
            date = object.optLong("cmtTime");
            likeCount = object.optInt("likeCnt");
            replyCount = object.optInt("replyCnt");
            // Only the exact value 1 counts as true; 0, 2 and a missing key all give false.
            liked = object.optInt("isLike") == 1;
            self = object.optInt("self") == 1;
            JSONArray array = object.optJSONArray("quoteReplys");
            if (array != null && array.length() > 0) {
                int count = array.length();
                quoteReplys = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // Each element is read back as text and parsed by this same constructor, so
                    // nesting recurses to any depth. A malformed element still adds an item,
                    // because the inner constructor catches its own error.
                    CommentItem item = new CommentItem(array.optString(i));
                    quoteReplys.add(item);
                }
            }
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    public String getCmtId() {
        return cmtId;
    }

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public List<CommentItem> getQuoteReplys() {
        return quoteReplys;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * With no stored name, returns a localized label plus the last five characters of userId; for
     * example, userId "u8273645" gives the label followed by "73645". A null userId, or one of
     * five characters or fewer, skips the fallback and returns the stored name, which may be null
     * or empty.
     */
    public String getUserName() {
        if (userName == null || userName.length() == 0) {
            if (userId != null && userId.length() > 5) {
                Context context = MsgApplication.getAppContext();
                String string = context.getResources().getString(R.string.appara_feed_comment_user);
                return string + userId.substring(userId.length() - 5, userId.length());
            }
        }
        return userName;
    }

    public boolean isEmptyAvatar() {
        // The literal text "null" counts as a missing avatar.
        return userAvatar == null || userAvatar.length() == 0 || userAvatar.equals("null");
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isSelf() {
        return self;
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setQuoteReplys(List<CommentItem> quoteReplys) {
        this.quoteReplys = quoteReplys;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * A JSONException is logged, and the partly filled object is still returned. quoteReplys is
     * written only when BLUtils.isEmpty reports the list non-empty; otherwise the key is left out.
     */
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmtId", cmtId);
            object.put("uhid", userId);
            object.put("headImg", userAvatar);
            object.put("nickName", userName);
            object.put("content", content);
            object.put("cmtTime", date);
            object.put("likeCnt", likeCount);
            object.put("replyCnt", replyCount);
            object.put("isLike", liked ? 1 : 0);
            object.put("self", self ? 1 : 0);
            if (!BLUtils.isEmpty(quoteReplys)) {
                JSONArray array = new JSONArray();
                for (CommentItem item : quoteReplys) {
                    array.put(item.toJSON());
                }
                object.put("quoteReplys", array);
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return object;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
