package com.raltarel.feed.task;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.RelateTitleItem;
import com.raltarel.feed.model.VideoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the items related to one. Replies arg1 0 (or -1 on failure), arg2 1 when there are more
 * than ten, obj the items, headed by a title row for an article, or null on failure.
 */
public class RelativeFeedListTask implements Runnable {
    private final String handlerName;
    private final int what;
    private final FeedItem item;

    public RelativeFeedListTask(String handlerName, int what, FeedItem item) {
        this.handlerName = handlerName;
        this.what = what;
        this.item = item;
    }

    @Override
    public void run() {
        String channelId = item instanceof ExtFeedItem ? ((ExtFeedItem) item).mChannelId : "";
        JSONObject params = new JSONObject();
        try {
            params.put("newsId", item.getID()).put("docId", item.getDocId()).put("pvid", item.getPvId())
                    .put("channelId", channelId);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        JSONObject reply = FeedRequest.fetch(FeedApp.RELATE_NEWS_PID, params, null, false, false);
        if (reply == null) {
            Messager.sendRawObject(handlerName, what, -1, 0, null);
            return;
        }
        ArrayList<FeedItem> items = new ArrayList<>();
        JSONArray result = reply.optJSONArray("result");
        for (int i = 0; result != null && i < result.length(); i++) {
            JSONObject json = result.optJSONObject(i);
            ExtFeedItem related = json == null ? null
                    : FeedApp.getSingleton().getContentManager().createItem(json.optInt("dType"), json.toString());
            if (related != null) {
                related.mChannelId = channelId;
                related.mPos = i;
                related.setPvId(reply.optString("pvid"));
                items.add(related);
            }
        }
        int more = items.size() > 10 ? 1 : 0;
        if (!(item instanceof VideoItem) && !items.isEmpty()) {
            RelateTitleItem title = new RelateTitleItem();
            title.setTitle(MsgApplication.getAppContext().getString(R.string.araapp_feed_relate_title));
            items.add(0, title);
        }
        Messager.sendRawObject(handlerName, what, 0, more, items);
    }
}
