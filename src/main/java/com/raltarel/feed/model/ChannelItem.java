/*
 * Describes one feed channel tab by its kind, id, title, URL and tab id, and reads and writes it
 * as JSON. Both JSON constructors default a missing tabId to 1. The string constructor falls back
 * to the no-argument defaults when the text is empty or malformed.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelItem {
    /**
     * Values for mType; a new or unparsable channel is TYPE_FEED.
     */
    public static final int TYPE_FEED = 0;
    public static final int TYPE_WEB = 1;
    public static final int TYPE_SMALL_VIDEO = 2;
    public static final int TYPE_FRAGMENT = 3;
    protected int mType;
    protected String mID;
    protected String mTitle;
    protected String mURL;
    protected int mTabId;

    public ChannelItem() {
        mType = TYPE_FEED;
        mID = "";
        mTitle = "";
        mURL = "";
        this.mTabId = 1;
    }

    public ChannelItem(JSONObject jsonObj){
        // Missing keys read as 0, which is TYPE_FEED, for the type and as empty strings for the
        // text fields.
        this.mType = jsonObj.optInt("type");
        this.mID = jsonObj.optString("id");
        this.mTitle = jsonObj.optString("title");
        this.mURL = jsonObj.optString("url");
        this.mTabId = jsonObj.optInt("tabId", 1);
    }

    public ChannelItem(String jsonStr) {
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                mType = jsonObj.optInt("type");
                mID = jsonObj.optString("id");
                mTitle = jsonObj.optString("title");
                mURL = jsonObj.optString("url");
                this.mTabId = jsonObj.optInt("tabId", 1);
                // Returning here skips the fallback defaults below, which run only for empty or
                // malformed input.
                return;
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
        mType = TYPE_FEED;
        mID = "";
        mTitle = "";
        mURL = "";
        this.mTabId = 1;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getUrl() {
        return mURL;
    }

    public void setUrl(String mURL) {
        this.mURL = mURL;
    }

    public int getTabId() {
        return mTabId;
    }

    public void setTabId(int mTabId) {
        this.mTabId = mTabId;
    }

    @Override
    public boolean equals(Object o) {
        // Channels match when id, type, title and URL are all equal, with the tab id ignored;
        // anything else falls back to identity.
        if(o instanceof ChannelItem){
            ChannelItem that = (ChannelItem)o;
            if (mID.equals(that.mID) && mType == that.mType && mTitle.equals(that.mTitle) && mURL.equals(that.mURL)) {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        // The string form is the same JSON text toJSON builds, so it can be passed back to the
        // string constructor.
        return toJSON().toString();
    }

    public JSONObject toJSON() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("id", mID);
            jsonObj.put("title", mTitle);
            jsonObj.put("type", mType);
            jsonObj.put("url", mURL);
            jsonObj.put("tabId", this.mTabId);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return jsonObj;
    }
}
