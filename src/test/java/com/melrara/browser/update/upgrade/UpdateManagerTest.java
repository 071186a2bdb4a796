package com.melrara.browser.update.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.activity.settings.DescriptionActivity;
import com.melrara.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @BeforeClass
    public static void server() throws IOException {
        StandInServer.shared();
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedInTheUpdateDialog() throws Exception {
        DescriptionActivity activity = Robolectric.buildActivity(DescriptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DescriptionActivity.class)).setup().get();
        // The check BrowserActivity makes when it starts.
        new UpdateManager(activity).checkForUpdate(false, null);
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.upgrade_dialog_title, "v9.9.0"),
                ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        assertEquals("A newer version of the browser.", ((TextView) dialog.findViewById(R.id.update_msg)).getText().toString());
    }
}
