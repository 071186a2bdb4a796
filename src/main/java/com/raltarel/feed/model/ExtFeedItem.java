package com.raltarel.feed.model;

import android.util.SparseArray;

import com.raltarel.core.BLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feed item as the server sends it: where it was shown (channel, page, position), its tags,
 * comment count and date, and its tracking URLs (dc) per event.
 */
public class ExtFeedItem extends FeedItem {
    public String mChannelId = "";
    public String mScene;
    public String mAction;
    public String mRecInfo;
    public String mToken;
    public int mPageNo;
    public int mPos;
    public int mTabId;
    /** JSON text of the tag lines: an array of lines, each an array of {text}. */
    protected String mTags;
    protected SparseArray<List<TagItem>> mTagArray;
    protected String mCommentsCount;
    protected long mFeedDate;
    private int mDType;
    private String mFromId;
    private final Map<String, List<DcItemBean>> mDc = new HashMap<>();
    private boolean mShowReported;

    public ExtFeedItem() {
    }

    public ExtFeedItem(String jsonStr) {
        super(jsonStr);
        if (jsonStr == null || jsonStr.length() == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            mChannelId = json.optString("channelId");
            mScene = json.optString("scene");
            mAction = json.optString("act");
            mRecInfo = json.optString("recinfo");
            mToken = json.optString("token");
            mPageNo = json.optInt("pageNo");
            mPos = json.optInt("pos");
            mTabId = json.optInt("tabId");
            mTags = json.optString("tags", null);
            mCommentsCount = json.optString("comment");
            mFeedDate = json.optLong("feedTime");
            mDType = json.optInt("dtype");
            mFromId = json.optString("fromId");
            addDcBean(new DcItem(json.optJSONObject("dc")));
        } catch (JSONException e) {
            BLLog.e(e);
        }
    }

    /** Key i holds the tags of line i. */
    protected SparseArray<List<TagItem>> parseTagsToArray(String tags) {
        SparseArray<List<TagItem>> array = new SparseArray<>();
        if (tags == null || tags.length() == 0) {
            return array;
        }
        try {
            JSONArray lines = new JSONArray(tags);
            for (int i = 0; i < lines.length(); i++) {
                JSONArray line = lines.optJSONArray(i);
                List<TagItem> list = new ArrayList<>();
                for (int j = 0; line != null && j < line.length(); j++) {
                    TagItem tag = new TagItem();
                    tag.setText(line.optJSONObject(j) != null ? line.optJSONObject(j).optString("text") : line.optString(j));
                    list.add(tag);
                }
                array.put(i, list);
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return array;
    }

    public SparseArray<List<TagItem>> getTagArray() {
        if (mTagArray == null) {
            mTagArray = parseTagsToArray(mTags);
        }
        return mTagArray;
    }

    public void setTags(String tags) {
        mTags = tags;
        mTagArray = null;
    }

    public int getDType() {
        return mDType;
    }

    public void setDType(int dType) {
        mDType = dType;
    }

    public void setCommentsCount(String count) {
        mCommentsCount = count;
    }

    public void setFeedDate(long date) {
        mFeedDate = date;
    }

    public void setFromId(String fromId) {
        mFromId = fromId;
    }

    /** Adds the item's tracking URLs; null adds nothing. */
    public void addDcBean(DcItem dc) {
        if (dc == null) {
            return;
        }
        for (String kind : DcItem.KINDS) {
            List<DcItemBean> beans = dc.get(kind);
            if (!beans.isEmpty()) {
                List<DcItemBean> list = mDc.get(kind);
                if (list == null) {
                    mDc.put(kind, list = new ArrayList<>());
                }
                list.addAll(beans);
            }
        }
    }

    private List<DcItemBean> dc(String kind) {
        return mDc.get(kind);
    }

    public List<DcItemBean> getShowDc() {
        return dc("show");
    }

    public List<DcItemBean> getInviewDc() {
        return dc("inview");
    }

    public List<DcItemBean> getClickDc() {
        return dc("click");
    }

    public List<DcItemBean> getAttachClickDc() {
        return dc("attachClick");
    }

    public List<DcItemBean> getDownloadingDc() {
        return dc("downloading");
    }

    public List<DcItemBean> getDownloadedDc() {
        return dc("downloaded");
    }

    public List<DcItemBean> getInstalledDc() {
        return dc("installed");
    }

    /** Whether the show report was sent; kept for this instance only. */
    public boolean isReportShow() {
        return mShowReported;
    }

    public void setShowReported() {
        mShowReported = true;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        try {
            json.put("channelId", mChannelId);
            json.put("scene", mScene);
            json.put("act", mAction);
            json.put("recinfo", mRecInfo);
            json.put("token", mToken);
            json.put("pageNo", mPageNo);
            json.put("pos", mPos);
            json.put("tabId", mTabId);
            json.put("tags", mTags);
            json.put("comment", mCommentsCount);
            json.put("feedTime", mFeedDate);
            json.put("dtype", mDType);
            json.put("fromId", mFromId);
            if (!mDc.isEmpty()) {
                JSONObject dc = new JSONObject();
                for (Map.Entry<String, List<DcItemBean>> entry : mDc.entrySet()) {
                    JSONArray beans = new JSONArray();
                    for (DcItemBean bean : entry.getValue()) {
                        beans.put(bean.toJSON());
                    }
                    dc.put(entry.getKey(), beans);
                }
                json.put("dc", dc);
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }
}
