package com.raltarel.feed.task;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedHotSmallVideoItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.SmallVideoItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a page of a channel's items. Page 0 is the channel's cache file (no request); any other
 * page asks the server, and page 1 rewrites the cache file, whose age the pages compare with the
 * cache expiry. Replies to the handler: arg1 the page, arg2 how to add it (0 replace, 1 on top
 * after a pull, 2 below after a load-more), obj the items, empty when there are none, null on
 * failure.
 */
public class FeedListTask implements Runnable {
    private static final String PID = "cds001001";
    private final String handlerName;
    private final int what;
    private final int tabId;
    private final String channelId;
    private final int pageNo;
    private final String scene;
    private final String action;

    public FeedListTask(String handlerName, int what, int tabId, String channelId, int pageNo, String scene, String action) {
        this.handlerName = handlerName;
        this.what = what;
        this.tabId = tabId;
        this.channelId = channelId;
        this.pageNo = pageNo;
        this.scene = scene;
        this.action = action;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        try {
            params.put("channelId", channelId).put("tabId", tabId).put("pageNo", pageNo).put("scene", scene).put("act", action);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        File cache = new File(FeedApp.getFeedDir(), tabId + "_" + channelId + ".json");
        JSONObject reply = FeedRequest.fetch(PID, params, cache, pageNo == 0, pageNo == 1);
        Messager.sendRawObject(handlerName, what, pageNo, loadType(), reply != null ? items(reply) : null);
    }

    private int loadType() {
        if (pageNo == 0) {
            return 0;
        }
        if ("loadmore".equals(action)) {
            return 2;
        }
        return "pull".equals(action) || "reselect".equals(action) || "last".equals(action) ? 1 : 0;
    }

    private ArrayList<FeedItem> items(JSONObject reply) {
        ArrayList<FeedItem> items = new ArrayList<>();
        JSONArray result = reply.optJSONArray("result");
        String pvid = reply.optString("pvid");
        for (int i = 0; result != null && i < result.length(); i++) {
            JSONObject json = result.optJSONObject(i);
            ExtFeedItem item = json == null ? null
                    : FeedApp.getSingleton().getContentManager().createItem(json.optInt("dType"), json.toString());
            if (item != null) {
                place(item, i, pvid);
                if (item instanceof FeedHotSmallVideoItem) {
                    for (SmallVideoItem video : ((FeedHotSmallVideoItem) item).getFeedHotSmallVideos()) {
                        place(video, i, pvid);
                    }
                }
                items.add(item);
            }
        }
        return items;
    }

    private void place(ExtFeedItem item, int pos, String pvid) {
        item.mChannelId = channelId;
        item.mTabId = tabId;
        item.mScene = scene;
        item.mAction = action;
        item.mPageNo = pageNo;
        item.mPos = pos;
        item.setPvId(pvid);
    }
}
