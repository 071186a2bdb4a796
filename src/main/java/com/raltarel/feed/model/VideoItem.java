/*
 * A feed entry for video content that reads its source URL, duration, play count, size and
 * optional author from the same JSON keys that toJSON writes back, on top of the shared fields
 * handled by ExtFeedItem. getTagArray builds the labels shown for the entry: it takes the parent's
 * tag list, which is parsed once and cached in mTagArray, copies it, and then adds an author tag
 * for template 114, a comment-count tag and a date tag.
 */
package com.raltarel.feed.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem extends ExtFeedItem {

    protected String mVideoUrl;
    protected long mTotalTime;
    protected String mPlayCount;
    protected long mSize;
    private AuthorItem author;

    public VideoItem() {
    }

    /**
     * The parent constructor parses the shared fields from the same string first. Missing keys
     * leave "" or 0 through the opt getters, and malformed JSON is only logged, so every field
     * keeps its default.
     */
    public VideoItem(String jsonStr) {
        super(jsonStr);

        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                mVideoUrl = jsonObject.optString("src");
                mTotalTime = jsonObject.optLong("dura");
                mPlayCount = jsonObject.optString("playCnt");
                mSize = jsonObject.optLong("size", 0);
                if(jsonObject.has("author")){
                    // optString on a nested object returns that object's JSON text, which
                    // AuthorItem parses itself.
                    author = new AuthorItem(jsonObject.optString("author"));
                }
            } catch (JSONException ex) {
                BLLog.e(ex);
            }
        }

    }

    public AuthorItem getAuther() {
        return author;
    }

    public String getPlayCount() {
        return mPlayCount;
    }

    public long getSize() {
        return mSize;
    }

    @Override
    public SparseArray<List<TagItem>> getTagArray() {
        SparseArray<List<TagItem>> tags = new SparseArray<>();
        // The cache is filled on the first call only; template 114 starts with no parsed tags at
        // all, so its list holds only the tags added below.
        if (mTagArray == null) {
            if (mTemplate == 114) {
                mTagArray = new SparseArray<List<TagItem>>();
            } else {
                mTagArray = parseTagsToArray(mTags);
            }
        }
        List<TagItem> item = mTagArray.get(0);
        if (item == null) {
            item = new ArrayList<TagItem>();
            tags.put(0, item);
        }
        // Copying here keeps the author, comment and date tags out of mTagArray; without the copy,
        // every call would append them to the cached list again.
        item = new ArrayList<TagItem>(item);
        tags.put(0, item);
        if (mTemplate == 114 && author!=null) {
            TagItem tag = new TagItem();
            String name = author.getName().trim();
            tag.setText(name);
            // Index 0 puts the author name ahead of any parsed tags.
            item.add(0,tag);
        }

        if (!TextUtils.isEmpty(mCommentsCount)) {
            String commentCount = mCommentsCount;
            // A numeric count goes through Utils.convertCommentCount, and a non-numeric one is
            // shown as it is; a result of "0" gets no tag.
            if (BLStringUtil.isNumber(commentCount)) {
                commentCount = Utils.convertCommentCount(Integer.valueOf(commentCount));
            }
            if (!"0".equals(commentCount)) {
                TagItem tag = new TagItem();
                tag.setText(commentCount + MsgApplication.getAppContext().getResources().getString(R.string.araapp_feed_comment));
                item.add(tag);

            }
        }
        // The date tag is added only for a positive timestamp, and a conversion error is logged so
        // the other tags are still returned.
        if (mFeedDate > 0) {
            try {
                TagItem tag = new TagItem();
                String text = DateUtil.convertCommentTime(mFeedDate);
                tag.setText(text);
                item.add(tag);
            } catch (Exception ex) {
                BLLog.e(ex);
            }
        }
        return tags;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setAuther(AuthorItem mAuther) {
        this.author = mAuther;
    }

    public void setPlayCount(String mPlayCount) {
        this.mPlayCount = mPlayCount;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public void setTotalTime(long mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();

        try {
            jsonObject.put("src", mVideoUrl);
            jsonObject.put("dura", mTotalTime);
            // playCnt is left out when empty, but src and dura are always written, even when they
            // are null or 0.
            if (mPlayCount != null && mPlayCount.length() > 0) {
                jsonObject.put("playCnt", mPlayCount);
            }
            jsonObject.put("size", mSize);
            if(author != null){
                jsonObject.put("author", author.toJSON());
            }
        } catch (JSONException ex) {
            BLLog.e(ex);
        }

        return jsonObject;
    }

}
