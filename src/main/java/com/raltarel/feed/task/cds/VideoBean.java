package com.raltarel.feed.task.cds;

import org.json.JSONObject;

/** The video of a server item: {src, dura (ms), playCnt, size (MB)}. */
public class VideoBean {
    final JSONObject json;

    VideoBean(JSONObject json) {
        this.json = json;
    }

    public String getSrc() {
        return json.optString("src");
    }

    public String getPlayCnt() {
        return json.optString("playCnt");
    }

    public long getDura() {
        return json.optLong("dura");
    }
}
