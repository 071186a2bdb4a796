package com.melrara.browser.activity.tab;

import static com.melrara.browser.activity.BrowserScreen.idle;
import static com.melrara.browser.activity.BrowserScreen.loading;
import static com.melrara.browser.activity.BrowserScreen.open;
import static com.melrara.browser.activity.BrowserScreen.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.utils.EventPoster;
import com.melrara.framework.download.DownloadManager2;
import com.melrara.framework.download.PrefsHelper;
import com.melrara.framework.download.db.DownloadTask;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Saving a tab's page: a web archive in the download folder, recorded as a completed
 * download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageSavingTest.ArchivingWebView.class)
public class PageSavingTest {
    private final BrowserScreen screen = new BrowserScreen();

    /** Robolectric's WebView showing a page titled "News", with the engine's archive writer. */
    @Implements(WebView.class)
    public static class ArchivingWebView extends ShadowWebView {
        @Implementation
        protected String getTitle() {
            return "News";
        }

        @Implementation
        protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) throws IOException {
            try (FileWriter out = new FileWriter(basename)) {
                out.write("MIME-Version: 1.0\r\n");
            }
            callback.onReceiveValue(basename);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void savedPageIsACompletedDownload() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = screen.start();
        loading(tab());
        open("news.example");
        // what the address bar's "save page" item and the page's link menu post
        EventPoster.postEvent(2014);
        idle(100);
        File file = new File(PrefsHelper.getDownloadPath(activity), "News.mht");
        assertTrue(file.exists());
        DownloadTask task = DownloadManager2.getInstance().getTask("http://news.example/");
        assertEquals(-3, task.status);
        assertEquals("News.mht", task.name);
        assertEquals(file.getPath(), task.getFullPath());
        assertEquals("text/html", task.mime);
        DownloadManager2.getInstance().clearTask(task.downloadId, task.getFullPath(), true); // the task table outlives the test's app
    }
}
