package com.raltarel.feed.report;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melrara.standin.StandInServer;
import com.raltarel.feed.model.DcItem;
import com.raltarel.feed.model.NewsItem;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportManagerTest {
    private static final BlockingQueue<String> hits = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared().route("/track", request -> {
            hits.add(request.query);
            request.reply(200, "text/plain", new byte[0]);
            return true;
        });
    }

    @Test
    public void aClickHitsTheItemsTrackingUrlWithItsPageAndPosition() throws Exception {
        ReportManager.initSingleton(RuntimeEnvironment.getApplication());
        NewsItem item = new NewsItem();
        item.addDcBean(new DcItem(new JSONObject("{click:[{url:'" + StandInServer.shared().url() + "/track?id=n1', pos:true}]}")));
        item.mPageNo = 2;
        item.mPos = 5;

        ReportManager.getSingleton().reportItemClick(item, 0);

        assertEquals("id=n1&wkpNo=2&wkpIndex=5", hits.poll(10, TimeUnit.SECONDS));
    }
}
