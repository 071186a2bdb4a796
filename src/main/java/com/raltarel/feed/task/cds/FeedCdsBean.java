package com.raltarel.feed.task.cds;

import com.raltarel.core.BLLog;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.model.DcItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a feed page as the server sends it. Besides the keys of a sub item it has id,
 * template, category (3 video, 11 gallery, 2 ad, 21 Q&A, 33 H5 video), native, imgCnt, fromId,
 * newDislike, dc, item (sub items) and, for ads, action, downloadUrl, downloadText, btnText,
 * downloadMd5, apk, attach and tel.
 */
public class FeedCdsBean extends FeedCdsItemBean {

    public FeedCdsBean(String jsonStr) {
        super(parse(jsonStr));
    }

    private static JSONObject parse(String jsonStr) {
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException | NullPointerException e) {
            BLLog.e(e);
            return null;
        }
    }

    public String getId() {
        return json.optString("id");
    }

    public boolean isNative() {
        return json.optBoolean("native");
    }

    public int getCategory() {
        return json.optInt("category");
    }

    public int getTemplate() {
        return json.optInt("template");
    }

    public int getImgSize() {
        JSONArray imgs = json.optJSONArray("imgs");
        return imgs != null ? imgs.length() : 0;
    }

    public int getImgCnt() {
        return json.optInt("imgCnt");
    }

    public String getFromId() {
        return json.optString("fromId");
    }

    private VideoBean video() {
        VideoBean video = getVideo();
        return video != null ? video : new VideoBean(new JSONObject());
    }

    public String getPlayCnt() {
        return video().getPlayCnt();
    }

    public String getVideoUrl() {
        return video().getSrc();
    }

    public long getVideoDura() {
        return video().getDura();
    }

    /** In megabytes. */
    public double getVideoSize() {
        return video().json.optDouble("size", 0);
    }

    /** The reasons a reader may give for disliking the item, each {id, text}; null when none. */
    public List<JSONObject> getNewDislike() {
        JSONArray array = json.optJSONArray("newDislike");
        if (array == null) {
            return null;
        }
        List<JSONObject> reasons = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            reasons.add(array.optJSONObject(i));
        }
        return reasons;
    }

    public DcItem getDc() {
        JSONObject dc = json.optJSONObject("dc");
        return dc != null ? new DcItem(dc) : null;
    }

    public List<FeedCdsItemBean> getItem() {
        JSONArray array = json.optJSONArray("item");
        if (array == null) {
            return null;
        }
        List<FeedCdsItemBean> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(new FeedCdsItemBean(array.optJSONObject(i)));
        }
        return items;
    }

    /** 201 open, 202 download. */
    public int getAction() {
        return json.optInt("action");
    }

    public String getDownloadUrl() {
        return json.optString("downloadUrl");
    }

    public String getDownloadText() {
        return json.optString("downloadText");
    }

    public String getBtnText() {
        return json.optString("btnText");
    }

    public String getDownloadMd5() {
        return json.optString("downloadMd5");
    }

    public String getTel() {
        return json.optString("tel");
    }

    public AttachItem getAttachItem() {
        JSONObject attach = json.optJSONObject("attach");
        return attach != null ? new AttachItem(attach.toString()) : null;
    }

    public AdApk getAdApk() {
        JSONObject apk = json.optJSONObject("apk");
        return apk != null ? new AdApk(apk) : null;
    }
}
