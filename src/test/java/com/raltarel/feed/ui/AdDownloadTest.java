package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.melrara.standin.StandInServer;
import com.raltarel.core.download.BLDownloadManager;
import com.raltarel.core.download.IDownload;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.R;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.ui.cells.DownloadCell;
import com.raltarel.feed.ui.componets.ListPageNew;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdDownloadTest {

    /** The host's download service, as far as the feed uses it: it hands out ids and remembers what it started. */
    static class Downloads implements IDownload {
        String url;
        String extra;

        public long start(String url) {
            return start(url, null, null, null);
        }

        public long start(String url, BLDownloadManager.Listener listener) {
            return start(url, null, null, listener);
        }

        public long start(String url, String extra, BLDownloadManager.Listener listener) {
            return start(url, extra, null, listener);
        }

        public long start(String url, String extra, String fileName, BLDownloadManager.Listener listener) {
            this.url = url;
            this.extra = extra;
            return 7;
        }

        public void pause(long downloadId) {
        }

        public void resume(long downloadId) {
        }

        public void stop(long downloadId) {
        }

        public long queryDownloadId(String extra) {
            return -1;
        }

        public BLDownloadManager.DownloadItem queryDownloadItem(long downloadId) {
            return null;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void anAppAdDownloadsShowsItsProgressAndInstallsTheApp() throws Exception {
        Downloads downloads = new Downloads();
        BLDownloadManager.getInstance().setImpl(downloads);
        FeedModule.start();
        Activity host = Robolectric.setupActivity(Activity.class);
        ListPageNew page = new ListPageNew(host);
        host.setContentView(page);
        ChannelItem channel = new ChannelItem();
        channel.setID("10000");
        Bundle args = new Bundle();
        args.putString("channelitem", channel.toString());
        page.onCreate(args);
        AdItem ad = new AdItem();
        ad.setID("ad1");
        ad.setType(4);
        ad.setTemplate(107);
        ad.setTitle("A reader app");
        ad.setActionType(AdItem.ACTION_TYPE_DOWNLOAD);
        ad.setDownloadUrl("https://apps.feedservice.example/reader.apk");
        ad.mChannelId = "10000";
        ArrayList<FeedItem> items = new ArrayList<>();
        items.add(ad);
        page.handleEvent(58202002, 1, 0, items);
        FeedScreen.waitFor(() -> FeedScreen.find(page, DownloadCell.class).size() == 1);
        TextView button = (TextView) FeedScreen.find(page, DownloadCell.class).get(0).findViewById(R.id.feed_item_download);
        assertEquals("Download", button.getText().toString());

        FeedScreen.click(button);
        assertEquals("https://apps.feedservice.example/reader.apk", downloads.url);
        JSONObject extra = new JSONObject(downloads.extra);
        BLDownloadManager.DownloadItem download = new BLDownloadManager.DownloadItem(7, downloads.url, downloads.extra, 2, null);
        download.mCurrentSize = 50;
        download.mTotalSize = 200;
        Messager.sendRawObject(88801000, 0, 0, download);
        FeedScreen.waitFor(() -> "Downloading 25%".equals(button.getText().toString()));
        assertEquals("ad1", extra.getString("newsId"));

        File apk = new File(Environment.getExternalStorageDirectory(), "reader.apk");
        Messager.sendRawObject(88801000, 0, 0, new BLDownloadManager.DownloadItem(7, downloads.url, downloads.extra, 8,
                "file://" + apk.getPath()));
        FeedScreen.waitFor(() -> "Install".equals(button.getText().toString()));
        FeedScreen.click(button);
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
