package com.melrara.browser.webcore;

import static com.melrara.browser.activity.BrowserScreen.idle;
import static com.melrara.browser.activity.BrowserScreen.loading;
import static com.melrara.browser.activity.BrowserScreen.open;
import static com.melrara.browser.activity.BrowserScreen.tab;
import static com.melrara.browser.activity.BrowserScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.activity.download.DownloadModifyNameActivity;
import com.melrara.framework.download.DownloadManager2;
import com.melrara.framework.download.PrefsHelper;
import com.melrara.framework.download.db.DownloadTask;
import com.melrara.standin.RemoteConfig;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Downloads from a page: the tab's download listener asks to confirm, the file is renamed on
 * the rename screen, mobile data asks again, then FileDownloader fetches the file from the
 * stand-in server into the download folder and the task is recorded as completed; asked again,
 * the file is offered for download again.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {
    private final BrowserScreen screen = new BrowserScreen();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void fileOfAPageIsConfirmedRenamedAndDownloaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = screen.start();
        loading(tab());
        open("news.example");
        String url = StandInServer.shared().url() + RemoteConfig.LIST_PATH;
        shadowOf(view(tab())).getDownloadListener().onDownloadStart(url, "UA", null, "application/zip", 2048);
        idle(100);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("easylist.zip", ((TextView) confirm.findViewById(R.id.download_name)).getText().toString());

        confirm.findViewById(R.id.modify_name).performClick();
        Intent rename = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadModifyNameActivity.class.getName(), rename.getComponent().getClassName());
        Activity renaming = Robolectric.buildActivity(DownloadModifyNameActivity.class, rename).setup().get();
        ((EditText) renaming.findViewById(R.id.modify_name)).setText("rules.zip");
        ViewGroup bar = renaming.findViewById(R.id.tbv_setting);
        for (int i = bar.getChildCount() - 1; !(bar.getChildAt(i) instanceof FrameLayout); i--) {
            bar.removeViewAt(i);
        }
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        idle(100);
        assertEquals("rules.zip", ((TextView) confirm.findViewById(R.id.download_name)).getText().toString());

        confirm.findViewById(R.id.ok).performClick();
        AlertDialog mobileData = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tips_data_network_message_with_size, "2.00 KB"),
                ((TextView) mobileData.findViewById(R.id.message)).getText().toString());
        mobileData.findViewById(R.id.ok).performClick();

        DownloadTask task = DownloadManager2.getInstance().getTask(url);
        for (int i = 0; i < 100 && task.status != -3; i++) {
            idle(100);
            Thread.sleep(50);
            task = DownloadManager2.getInstance().getTask(url);
        }
        assertEquals(-3, task.status);
        File file = new File(PrefsHelper.getDownloadPath(activity), "rules.zip");
        assertTrue(file.length() > 0);
        assertEquals(file.getPath(), task.getFullPath());

        // the same file again, named by its Content-Disposition: offered again, without renaming;
        // an earlier "list.zip(1)" is kept, the new file takes the next free number
        File earlier = new File(PrefsHelper.getDownloadPath(activity), "list.zip(1)");
        Files.write(earlier.toPath(), "earlier".getBytes());
        shadowOf(view(tab())).getDownloadListener().onDownloadStart(url, "UA", "attachment; filename=\"list.zip\"", "application/zip", 2048);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("list.zip" + activity.getString(R.string.app_download_finish_download),
                ((TextView) again.findViewById(R.id.download_name)).getText().toString());
        assertEquals(activity.getString(R.string.app_download_is_redownload), ((TextView) again.findViewById(R.id.download_size)).getText().toString());
        assertNull(again.findViewById(R.id.modify_name));
        again.findViewById(R.id.ok).performClick();
        mobileData = ShadowAlertDialog.getLatestAlertDialog();
        mobileData.findViewById(R.id.ok).performClick();
        for (int i = 0; i < 100 && !(task = DownloadManager2.getInstance().getTask(url)).getFullPath().endsWith("(2)"); i++) {
            idle(100);
            Thread.sleep(50);
        }
        assertEquals(new File(PrefsHelper.getDownloadPath(activity), "list.zip(2)").getPath(), task.getFullPath());
        assertEquals("earlier", new String(Files.readAllBytes(earlier.toPath())));
    }
}
