/*
 * Downloads one article for preloading and renders it into the cached HTML file. It does anything
 * only in MODE_NATIVE with a non-empty url. It posts a signed parameter set to the feed URL, takes
 * the title, source and time from the response's "item" and the body from the root "content", puts
 * them into the template's placeholders, and hands the bytes to PreloadManager.writeFile. Parse
 * and encoding failures are logged, and no file is written.
 */
package com.raltarel.feed.preload.task;

import android.text.TextUtils;

import com.belvodor.http.HttpClient;
import com.raltarel.core.BLLog;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.preload.PreloadManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchUrlTask implements Runnable {
    private String url;
    private String id;
    private String pvId;
    private File file;
    private int mode = PreloadManager.MODE_DISABLE;

    public FetchUrlTask(String url, String id, String pvId, File file, int mode) {
        this.url = url;
        this.id = id;
        this.pvId = pvId;
        this.file = file;
        this.mode = mode;
    }

    /**
     * The first argument is passed to signParamsWithJson along with the JSON; run passes the fixed
     * cds string here rather than the item's url field.
     */
    private static HashMap<String, String> buildParams(String url,
                                                       String id, String pvId) {
        JSONObject json = new JSONObject();
        try {
            json.put("appInfo", FeedApp.getSingleton().getAppInfo());
            json.put("extInfo", FeedApp.getSingleton().getExtInfo());
            json.put("newsId", id);
            // The timestamp is sent as a decimal string, not as a number.
            json.put("ts", String.valueOf(System.currentTimeMillis()));
            if (!TextUtils.isEmpty(pvId)) {
                json.put("pvid", pvId);
            }
        } catch (Exception ex) {
            BLLog.e(ex);
        }
        return FeedApp.getSingleton().signParamsWithJson(url, json);
    }

    private byte[] buildPostBody(String url, String id, String pvId) {
        String body = HttpClient.convertParam(buildParams(url, id, pvId));
        BLLog.d(body);
        return body.getBytes();
    }

    @Override
    public void run() {
        // The url field serves only as this guard; the request always goes to the feed URL from
        // FeedApp.
        if (url == null || url.length() <= 0 || mode != PreloadManager.MODE_NATIVE) {
            return;
        }
        String cds = "cds009004";
        HttpClient http = new HttpClient(FeedApp.getSingleton().getFeedUrl());
        byte[] data = http.post(buildPostBody(cds, id, pvId));
        if (data != null && data.length > 0) {
            try {
                String jsonStr = new String(data, "UTF-8");
                JSONObject root = new JSONObject(jsonStr);
                BLLog.d(root.toString());
                // A missing "item", "content" or "title" throws JSONException, which leads to the
                // log below and no file, while a missing "from" or "pubTime" becomes "".
                JSONObject item = root.getJSONObject("item");
                if (item != null) {
                    String content = root.getString("content");
                    String title = item.getString("title");
                    String source = item.optString("from");
                    String time = item.optString("pubTime");
                    String tpl = PreloadManager.getSingleton().getTemplate();
                    if (tpl != null) {
                        // Each replace changes every occurrence: for example,
                        // "<h1><!--title--></h1>" with the title "Rain" becomes "<h1>Rain</h1>".
                        // Content is inserted last, so placeholder text inside the article body is
                        // left as it is.
                        String html = tpl.replace("<!--title-->", title).
                                replace("<!--source-->", source).
                                replace("<!--time-->", time).
                                replace("<!--content-->", content);
                        PreloadManager.getSingleton().writeFile(file, html.getBytes("utf-8"));
                    }
                }
            } catch (JSONException e) {
                BLLog.e(e);
            } catch (UnsupportedEncodingException e2) {
                BLLog.e(e2);
            }
        }
    }
}
