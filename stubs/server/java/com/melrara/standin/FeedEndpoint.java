package com.melrara.standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the feed's content server (feedhost/feeds.sec): serves the channels of a tab, the
 * pages of a channel's items, the tag templates, the items related to one, and an article's
 * content, all from the data file standin/feed.json, where {standin} stands for this server's
 * address (an ad's package and tracking URLs). Requests are the app's signed envelope
 * (appId, pid, ed, et, st, sign); the placeholder keys leave ed as the URI-encoded JSON, which is
 * what this reads.
 */
public class FeedEndpoint implements StandInServer.Endpoint {
    static final int PAGE_SIZE = 4;
    private final JSONObject data;

    public FeedEndpoint() throws IOException {
        try {
            data = new JSONObject(new String(StandInServer.data("feed.json"), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The request's JSON, with its pid added. */
    static JSONObject envelope(StandInServer.Request request) throws JSONException {
        String pid = null;
        String ed = null;
        for (String pair : new String(request.body, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? decode(kv[1]) : "";
            if (kv[0].equals("pid")) {
                pid = value;
            } else if (kv[0].equals("ed")) {
                ed = decode(value);
            }
        }
        JSONObject json = new JSONObject(ed != null ? ed : "{}");
        json.put("pid", pid);
        return json;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        try {
            JSONObject in = envelope(request);
            JSONObject out = new JSONObject().put("retCd", 0);
            switch (in.optString("pid")) {
                case "cds001002":
                    out.put("result", filter(data.getJSONArray("channels"), "tabId", in.optString("tabId", "1"), null));
                    break;
                case "cds001001":
                    out.put("pvid", UUID.randomUUID().toString());
                    out.put("result", page(filter(data.getJSONArray("items"), "cid", in.optString("channelId"), null),
                            Math.max(1, in.optInt("pageNo"))));
                    break;
                case "cds001004":
                    out.put("result", data.getJSONArray("tagTemplates"));
                    break;
                case "cds001005":
                    out.put("pvid", UUID.randomUUID().toString());
                    out.put("result", filter(data.getJSONArray("items"), "cid", in.optString("channelId"), in.optString("newsId")));
                    break;
                case "cds009004":
                    JSONObject item = find(in.optString("newsId"));
                    if (item == null) {
                        out.put("retCd", 1);
                    } else {
                        out.put("item", new JSONObject().put("title", item.optString("title"))
                                .put("from", item.optString("from")).put("pubTime", item.optString("feedTime")));
                        out.put("content", item.optString("content"));
                    }
                    break;
                default:
                    return false;
            }
            request.replyJson(out.toString().replace("{standin}", request.origin()));
        } catch (JSONException e) {
            request.reply(400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }

    /** The entries whose key has the value, less the one with id skipId. */
    private static JSONArray filter(JSONArray entries, String key, String value, String skipId) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry.optString(key).equals(value) && !entry.optString("id").equals(skipId)) {
                result.put(entry);
            }
        }
        return result;
    }

    /** Page pageNo (from 1) of PAGE_SIZE entries; empty past the end. */
    private static JSONArray page(JSONArray entries, int pageNo) {
        JSONArray result = new JSONArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(entries.length(), pageNo * PAGE_SIZE); i++) {
            result.put(entries.opt(i));
        }
        return result;
    }

    private JSONObject find(String id) throws JSONException {
        JSONArray items = data.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }
}
