package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.melrara.browser.activity.BrowserScreen;
import com.melrara.standin.StandInServer;
import com.raltarel.feed.R;
import com.raltarel.feed.ui.cells.DownloadCell;
import com.raltarel.feed.ui.componets.FeedView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** An ad's app fetched by the system's download manager, installed, its download reported. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {
    private static final BlockingQueue<String> hits = new LinkedBlockingQueue<>();
    private final BrowserScreen app = new BrowserScreen();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared().route("/ad-events", request -> {
            hits.add(request.query);
            request.reply(200, "text/plain", new byte[0]);
            return true;
        });
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void anAdsAppIsDownloadedThenInstalledOnCompletionAndOnInstallAndItsDownloadIsReported() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // a device's: storage mounted, holding the public folders and the apps' own, the storage
        // permission given, download ids from 1
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
        FeedView feed = FeedScreen.videoTab(app);
        TextView button = FeedScreen.scrollTo(feed, 2, DownloadCell.class).findViewById(R.id.feed_item_download);
        assertEquals("Download", button.getText().toString());

        FeedScreen.click(button);
        assertEquals("Downloading 0%", button.getText().toString());
        assertEquals("ad1=downloading", hits.poll(10, TimeUnit.SECONDS));
        // the host's part: the file fetched into the request's destination, the request done
        DownloadManager.Request request = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(1);
        File apk = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        FeedScreen.waitFor(() -> "Install".equals(button.getText().toString()));
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileProvider.getUriForFile(context, "com.melrara.browser.provider", apk), install.getData());
        assertNull(shadowOf(context).getNextStartedActivity());
        assertEquals("ad1=downloaded", hits.poll(10, TimeUnit.SECONDS));

        FeedScreen.click(button);
        assertTrue(install.filterEquals(shadowOf(context).getNextStartedActivity()));
    }
}
