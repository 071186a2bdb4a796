package com.raltarel.feed.model;

import com.raltarel.core.BLLog;

import org.json.JSONException;
import org.json.JSONObject;

/** A picture gallery (type 2). */
public class GalleyItem extends ExtFeedItem {
    private int mGalleryCount;

    public GalleyItem() {
    }

    public GalleyItem(String jsonStr) {
        super(jsonStr);
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                mGalleryCount = new JSONObject(jsonStr).optInt("galleryCount");
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
    }

    public int getGalleryCount() {
        return mGalleryCount;
    }

    public void setGalleryCount(int count) {
        mGalleryCount = count;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        try {
            json.put("galleryCount", mGalleryCount);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }
}
