package com.raltarel.feed.model;

import com.raltarel.core.BLLog;

import org.json.JSONException;
import org.json.JSONObject;

/** A picture of an item: {url}. */
public class ImageItem {
    private String mUrl;

    public ImageItem(String jsonStr) {
        try {
            mUrl = new JSONObject(jsonStr).optString("url");
        } catch (JSONException e) {
            BLLog.e(e);
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", mUrl);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }
}
