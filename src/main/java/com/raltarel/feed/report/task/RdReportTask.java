package com.raltarel.feed.report.task;

import com.raltarel.core.analytics.BLData;

import java.util.HashMap;

/** An "rd" report: the event and its value, with the channel, scene and action it happened in. */
public class RdReportTask implements Runnable {
    private final String event;
    private final HashMap<String, String> params = new HashMap<>();

    public RdReportTask(String event, String value, String channelId, String scene, String action) {
        this.event = event;
        params.put("value", value);
        params.put("cid", channelId);
        params.put("scene", scene);
        params.put("act", action);
    }

    @Override
    public void run() {
        BLData.onEvent(event, params);
    }
}
