package com.raltarel.feed.model;

import com.raltarel.core.BLLog;

import org.json.JSONException;
import org.json.JSONObject;

/** One tracking URL; pos asks for the item's page and position to be added to it. */
public class DcItemBean {
    private final String url;
    private final boolean pos;

    DcItemBean(String url, boolean pos) {
        this.url = url;
        this.pos = pos;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPos() {
        return pos;
    }

    JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url).put("pos", pos);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }
}
