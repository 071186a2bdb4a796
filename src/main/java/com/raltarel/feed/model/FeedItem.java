package com.raltarel.feed.model;

import com.raltarel.core.BLLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of a feed list. Items travel between screens as toString() (their JSON) and are rebuilt
 * with the String constructor of their class, which reads the keys toJSON writes.
 */
public class FeedItem {
    protected String mID;
    protected String mTitle;
    protected String mURL;
    protected String mDeeplinkUrl;
    protected int mType;
    protected int mTemplate;
    protected String mDocId;
    protected String mPvId;
    private List<String> mPics = new ArrayList<>();
    private List<JSONObject> mDislike;

    public FeedItem() {
    }

    /** Null, empty or malformed JSON leaves the defaults. */
    public FeedItem(String jsonStr) {
        if (jsonStr == null || jsonStr.length() == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            mID = json.optString("id");
            mTitle = json.optString("title");
            mURL = json.optString("url");
            mDeeplinkUrl = json.optString("deeplinkUrl");
            mType = json.optInt("type");
            mTemplate = json.optInt("template");
            mDocId = json.optString("docId");
            mPvId = json.optString("pvid");
            JSONArray pics = json.optJSONArray("pics");
            for (int i = 0; pics != null && i < pics.length(); i++) {
                mPics.add(pics.optString(i));
            }
            JSONArray dislike = json.optJSONArray("dislike");
            if (dislike != null) {
                mDislike = new ArrayList<>();
                for (int i = 0; i < dislike.length(); i++) {
                    mDislike.add(dislike.optJSONObject(i));
                }
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getURL() {
        return mURL;
    }

    public void setURL(String url) {
        mURL = url;
    }

    public String getDeeplinkUrl() {
        return mDeeplinkUrl;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        mDeeplinkUrl = deeplinkUrl;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getTemplate() {
        return mTemplate;
    }

    public void setTemplate(int template) {
        mTemplate = template;
    }

    public String getDocId() {
        return mDocId;
    }

    public String getPvId() {
        return mPvId;
    }

    public void setPvId(String pvId) {
        mPvId = pvId;
    }

    public void addPic(String url) {
        mPics.add(url);
    }

    public int getPicCount() {
        return mPics.size();
    }

    public String getPicUrl(int index) {
        return index >= 0 && index < mPics.size() ? mPics.get(index) : null;
    }

    /** The reasons a reader may give for disliking the item, each {id, text}. */
    public List<JSONObject> getDislike() {
        return mDislike;
    }

    public void setDislike(List<JSONObject> dislike) {
        mDislike = dislike;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", mID);
            json.put("title", mTitle);
            json.put("url", mURL);
            json.put("deeplinkUrl", mDeeplinkUrl);
            json.put("type", mType);
            json.put("template", mTemplate);
            json.put("docId", mDocId);
            json.put("pvid", mPvId);
            if (!mPics.isEmpty()) {
                json.put("pics", new JSONArray(mPics));
            }
            if (mDislike != null) {
                json.put("dislike", new JSONArray(mDislike));
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
