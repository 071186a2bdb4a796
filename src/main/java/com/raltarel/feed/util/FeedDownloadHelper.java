package com.raltarel.feed.util;

import android.text.TextUtils;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.download.BLDownloadManager;
import com.raltarel.feed.model.AdItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Which ad each running download belongs to. */
public class FeedDownloadHelper {
    private static final FeedDownloadHelper singleton = new FeedDownloadHelper();
    private final Map<Long, AdItem> items = new ConcurrentHashMap<>();

    public static FeedDownloadHelper getSingleton() {
        return singleton;
    }

    public void putDownloadAdItem(long downloadId, AdItem item) {
        items.put(downloadId, item);
    }

    public AdItem getDownloadAdItem(long downloadId) {
        return items.get(downloadId);
    }

    public AdItem getDownloadAdItem(String pkgName) {
        for (AdItem item : items.values()) {
            if (pkgName != null && pkgName.equals(item.getPackageName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Links the ad to its download when one was started before, found by the extra the download
     * was started with: {md5} when the ad has one, else {cid, newsId}.
     */
    public void initDownloadItem(String channelId, AdItem item) {
        JSONObject extra = new JSONObject();
        try {
            if (!TextUtils.isEmpty(item.getAppMd5())) {
                extra.put("md5", item.getAppMd5());
            } else {
                extra.put("cid", BLStringUtil.nonNull(channelId));
                extra.put("newsId", BLStringUtil.nonNull(item.getID()));
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
        long downloadId = BLDownloadManager.getInstance().queryDownloadId(extra.toString());
        if (downloadId > 0) {
            item.setDownloadItem(BLDownloadManager.getInstance().queryDownloadItem(downloadId));
            putDownloadAdItem(downloadId, item);
        }
    }
}
