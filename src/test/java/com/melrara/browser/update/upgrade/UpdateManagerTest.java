package com.melrara.browser.update.upgrade;

import static com.melrara.browser.activity.BrowserScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.standin.FileEndpoint;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/** The app update: offered when the browser starts, downloaded from the server, installed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private static final String PACKAGE_TYPE = "application/vnd.android.package-archive";
    private final BrowserScreen screen = new BrowserScreen();

    @BeforeClass
    public static void server() throws IOException {
        StandInServer.shared();
        // a new process for the app: the FileProvider's folders of an earlier test's app are gone
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void theNewerVersionOfferedAtStartIsDownloadedFromTheServerAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: its Download folder inside external storage, a package installer, the storage permission
        Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter installs = new IntentFilter(Intent.ACTION_VIEW);
        installs.addDataType(PACKAGE_TYPE);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, installs);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // download ids from 1, as on a device (Robolectric's start at 0)
        ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);

        // the check BrowserActivity makes when it starts
        screen.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 100 && (dialog == null || dialog.findViewById(R.id.update_title) == null); i++) {
            Thread.sleep(50);
            idle(50);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals(app.getString(R.string.upgrade_dialog_title, "v9.9.0"),
                ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        assertEquals("A newer version of the browser.", ((TextView) dialog.findViewById(R.id.update_msg)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        ShadowDownloadManager host = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(1, host.getRequestCount());
        DownloadManager.Request request = host.getRequest(1);
        assertEquals(StandInServer.shared().url() + FileEndpoint.UPDATE, shadowOf(request).getUri().toString());

        // the host's download: the file into the request's destination, the request done, its broadcast
        File file = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, file.toPath());
        }
        request.setTitle(file.getName());
        request.setDescription(""); // which Robolectric's cursor can't give as null
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        idle(100);
        // the checksum passed: the package is kept (a failed check deletes it) and installed
        assertTrue(file.exists());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(PACKAGE_TYPE, install.getType());
    }
}
