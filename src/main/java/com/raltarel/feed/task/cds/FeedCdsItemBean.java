package com.raltarel.feed.task.cds;

import com.raltarel.feed.model.AuthorItem;
import com.raltarel.feed.model.DcItem;
import com.raltarel.feed.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A sub item of a server item (the videos of the hot small-video strip). */
public class FeedCdsItemBean {
    protected final JSONObject json;

    FeedCdsItemBean(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public String getItemId() {
        return json.optString("itemId");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getUrl() {
        return json.optString("url");
    }

    public String getDeeplinkUrl() {
        return json.optString("deeplinkUrl");
    }

    public AuthorItem getAuthor() {
        JSONObject author = json.optJSONObject("author");
        return author != null ? new AuthorItem(author.toString()) : null;
    }

    public List<ImageItem> getImgs() {
        List<ImageItem> imgs = new ArrayList<>();
        JSONArray array = json.optJSONArray("imgs");
        for (int i = 0; array != null && i < array.length(); i++) {
            imgs.add(new ImageItem(array.optString(i)));
        }
        return imgs;
    }

    public String getComment() {
        return json.optString("comment");
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public String getFeedTime() {
        return json.optString("feedTime");
    }

    /** JSON text of the tag lines, null when there are none. */
    public String getTags() {
        JSONArray tags = json.optJSONArray("tags");
        return tags != null ? tags.toString() : null;
    }

    public DcItem getSubDc() {
        JSONObject dc = json.optJSONObject("subDc");
        return dc != null ? new DcItem(dc) : null;
    }

    public String getRecinfo() {
        return json.optString("recinfo");
    }

    public String getToken() {
        return json.optString("token");
    }

    public VideoBean getVideo() {
        JSONObject video = json.optJSONObject("video");
        return video != null ? new VideoBean(video) : null;
    }
}
