package com.raltarel.feed.model;

import com.raltarel.core.BLLog;

import org.json.JSONException;
import org.json.JSONObject;

/** The author of an item: {name}. */
public class AuthorItem {
    private String mName;

    public AuthorItem(String jsonStr) {
        try {
            mName = new JSONObject(jsonStr).optString("name");
        } catch (JSONException e) {
            BLLog.e(e);
        }
    }

    public String getName() {
        return mName;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", mName);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }
}
