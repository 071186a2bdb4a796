package com.raltarel.feed.report.task;

import com.belvodor.http.HttpClient;
import com.raltarel.core.BLLog;

/** Hits a tracking URL; its reply is not read. */
public class UrlReportTask implements Runnable {
    private final String url;

    public UrlReportTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        BLLog.d("report url:%s", url);
        new HttpClient(url).get();
    }
}
