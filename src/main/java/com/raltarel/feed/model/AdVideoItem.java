/*
 * Extends the ad item with video fields (stream URL, duration, play count, byte size, author) and
 * builds the row of metadata tags for a video ad. getTagArray combines cached parsed tags with
 * tags derived from the author, play count, comment count and feed date. toJSON and the string
 * constructor round-trip the video fields on top of the ad fields.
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

public class AdVideoItem extends AdItem {
    protected String mVideoUrl;
    protected long mTotalTime;
    protected String mPlayCount;
    protected long mSize;
    private AuthorItem author;

    public AdVideoItem() {
    }

    /**
     * Reads the video keys after the ad constructor has parsed the same string; size defaults to 0
     * and the author is only built when the key exists.
     */
    public AdVideoItem(String jsonStr){
        super(jsonStr);
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                mVideoUrl = jsonObj.optString("src");
                mTotalTime = jsonObj.optLong("dura");
                mPlayCount = jsonObj.optString("playCnt");
                mSize = jsonObj.optLong("size", 0);
                if (jsonObj.has("author")) {
                    author = new AuthorItem(jsonObj.optString("author"));
                }
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
    }

    public AuthorItem getAuther() {
        return author;
    }

    public void setAuther(AuthorItem author) {
        this.author = author;
    }

    public String getPlayCount() {
        return mPlayCount;
    }

    public void setPlayCount(String mPlayCount) {
        this.mPlayCount = mPlayCount;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    @Override
    public SparseArray<List<TagItem>> getTagArray() {
        // Returns a fresh array on each call; the list at index 0 is copied so the tags appended
        // below never leak into the cached mTagArray.
        SparseArray<List<TagItem>> tagSpace = new SparseArray<List<TagItem>>();
        if(mTagArray == null)
            mTagArray = mTemplate == 114 ? new SparseArray<List<TagItem>>() : parseTagsToArray(mTags);
        List<TagItem> v1Tags = mTagArray.get(0);
        //v1的标签
        if (v1Tags == null) {
            v1Tags = new ArrayList<TagItem>();
            tagSpace.put(0, v1Tags);
        }
        v1Tags = new ArrayList<TagItem>(v1Tags);
        tagSpace.put(0, v1Tags);

        // For template 114 the trimmed author name goes first, ahead of any parsed tags.
        if(mTemplate == 114 && author != null){
            TagItem authorTagItem = new TagItem();
            authorTagItem.setText(author.getName().trim());
            v1Tags.add(0, authorTagItem);
        }
        if (!TextUtils.isEmpty(mPlayCount)) {
            String cpc = mPlayCount;
            // Numeric play counts are shortened by the shared count formatter; a result of "0" is
            // dropped so no zero-play tag appears, and non-numeric text is shown as given.
            if(BLStringUtil.isNumber(mPlayCount)){
                cpc = Utils.convertCommentCount(Integer.valueOf(mPlayCount));

            }
            if(!"0".equals(cpc)) {
                TagItem playCountTagItem = new TagItem();
                String txt = cpc + MsgApplication.getAppContext().getResources().getString(R.string.araapp_feed_play);
                playCountTagItem.setText(txt);
                v1Tags.add(playCountTagItem);
            }
        }
        if (!TextUtils.isEmpty(mCommentsCount)) {
            String cc = mCommentsCount;
            if(BLStringUtil.isNumber(cc)){
                cc = Utils.convertCommentCount(Integer.valueOf(cc));

            }
            if(!"0".equals(cc)) {
                TagItem commentTagItem = new TagItem();
                String txt = cc + MsgApplication.getAppContext().getResources().getString(R.string.araapp_feed_comment);
                commentTagItem.setText(txt);
                v1Tags.add(commentTagItem);
            }
        }
        // A feed date of 0 or less adds no time tag; a formatting error is logged and skips only
        // this tag.
        if (mFeedDate > 0) {
            try {
                TagItem time = new TagItem();
                time.setText(DateUtil.convertCommentTime(mFeedDate));
                v1Tags.add(time);
            } catch (Exception e) {
                BLLog.e(e);
            }
        }

        return tagSpace;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(long mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObj = super.toJSON();
        try{
            jsonObj.put("src", mVideoUrl);
            jsonObj.put("dura", mTotalTime);
            // Play count is omitted when empty, and the constructor's optString then reads it back
            // as an empty string.
            if (mPlayCount != null && mPlayCount.length() > 0)
                jsonObj.put("playCnt", mPlayCount);
            jsonObj.put("size", mSize);

            if(author != null)
                jsonObj.put("author", author.toJSON());
        } catch(JSONException e) {
            BLLog.e(e);
        }
        return jsonObj;
    }
}
