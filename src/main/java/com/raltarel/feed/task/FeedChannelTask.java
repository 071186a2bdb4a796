package com.raltarel.feed.task;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.model.ChannelItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the channels of a tab: the first call from the cache file of the last list (arg1 1, so the
 * caller asks again), the next from the server, which rewrites that file (arg1 0). obj is the
 * channels, or null. With debug channels or the developer option on, the developer page is added
 * as a last channel.
 */
public class FeedChannelTask implements Runnable {
    private static final String PID = "cds001002";
    private final String handlerName;
    private final int what;
    private final int tabId;
    private final boolean first;

    public FeedChannelTask(String handlerName, int what, int tabId, boolean first) {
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
        File cache = new File(FeedApp.getFeedDir(), "channels_" + tabId + ".json");
        JSONObject reply = FeedRequest.fetch(PID, params, cache, first, !first);
        ArrayList<ChannelItem> channels = null;
        if (reply != null) {
            channels = new ArrayList<>();
            JSONArray result = reply.optJSONArray("result");
            for (int i = 0; result != null && i < result.length(); i++) {
                channels.add(new ChannelItem(result.optJSONObject(i)));
            }
            if (FeedConfig.isDebugChannelsEnable() || FeedConfig.isDeveloperOptionEnabled()) {
                ChannelItem developer = new ChannelItem();
                developer.setType(ChannelItem.TYPE_FRAGMENT);
                developer.setID("developer");
                developer.setTitle("Developer");
                developer.setUrl("fragment://com.raltarel.developer.ui.MainFragment");
                developer.setTabId(tabId);
                channels.add(developer);
            }
        }
        Messager.sendRawObject(handlerName, what, first ? 1 : 0, 0, channels);
    }
}
