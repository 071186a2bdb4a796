package com.raltarel.feed.model;

import org.json.JSONObject;

/** The tag style of one item template, as the server sends it. */
public class TagTemplateItem {
    private final JSONObject mJson;

    public TagTemplateItem(JSONObject json) {
        mJson = json;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
