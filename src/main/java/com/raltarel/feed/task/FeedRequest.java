package com.raltarel.feed.task;

import com.belvodor.http.HttpClient;
import com.raltarel.core.BLFile;
import com.raltarel.core.BLLog;
import com.raltarel.feed.FeedApp;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** The feed tasks' signed request to the feed host, with an optional cache file of the reply. */
class FeedRequest {

    /**
     * The reply to pid with the params plus appInfo and extInfo, when its retCd is 0; else null.
     * fromCache reads the cache file instead of asking the server; saveCache rewrites it with a
     * good reply.
     */
    static JSONObject fetch(String pid, JSONObject params, File cache, boolean fromCache, boolean saveCache) {
        byte[] data;
        if (fromCache) {
            data = cache.exists() ? BLFile.readFile(cache.getAbsolutePath()) : null;
        } else {
            try {
                params.put("appInfo", FeedApp.getSingleton().getAppInfo());
                params.put("extInfo", FeedApp.getSingleton().getExtInfo());
            } catch (JSONException e) {
                BLLog.e(e);
            }
            String body = HttpClient.convertParam(FeedApp.getSingleton().signParamsWithJson(pid, params));
            data = new HttpClient(FeedApp.getSingleton().getFeedUrl()).post(body.getBytes());
        }
        if (data == null) {
            return null;
        }
        try {
            JSONObject reply = new JSONObject(new String(data, "UTF-8"));
            if (reply.optInt("retCd", -1) != 0) {
                return null;
            }
            if (saveCache) {
                BLFile.writeFile(cache, data);
            }
            return reply;
        } catch (Exception e) {
            BLLog.e(e);
            return null;
        }
    }
}
