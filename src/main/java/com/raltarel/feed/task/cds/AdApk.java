package com.raltarel.feed.task.cds;

import org.json.JSONObject;

/** The app an ad offers: {icon, name, pkg}. */
public class AdApk {
    private final JSONObject json;

    AdApk(JSONObject json) {
        this.json = json;
    }

    public String getIcon() {
        return json.optString("icon");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getPkg() {
        return json.optString("pkg");
    }
}
