package com.raltarel.feed.task;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.model.TagTemplateItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the tag templates of a tab, the first call from the cache file (arg1 1), the next from the
 * server (arg1 0), as FeedChannelTask does. obj is the templates, or null.
 */
public class FeedTagTemplateTask implements Runnable {
    private static final String PID = "cds001004";
    private final String handlerName;
    private final int what;
    private final int tabId;
    private final boolean first;

    public FeedTagTemplateTask(String handlerName, int what, int tabId, boolean first) {
        this.handlerName = handlerName;
        this.what = what;
        this.tabId = tabId;
        this.first = first;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        try {
            params.put("tabId", tabId);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        File cache = new File(FeedApp.getFeedDir(), "tag_templates_" + tabId + ".json");
        JSONObject reply = FeedRequest.fetch(PID, params, cache, first, !first);
        ArrayList<TagTemplateItem> templates = null;
        if (reply != null) {
            templates = new ArrayList<>();
            JSONArray result = reply.optJSONArray("result");
            for (int i = 0; result != null && i < result.length(); i++) {
                templates.add(new TagTemplateItem(result.optJSONObject(i)));
            }
        }
        Messager.sendRawObject(handlerName, what, first ? 1 : 0, 0, templates);
    }
}
