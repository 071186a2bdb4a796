package com.melrara.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elbebex.core.database.OldDataStoreManager;
import com.melrara.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start registers its receivers, and what they report reaches MobEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserAppTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void receiversReportToMobEvent() {
        Application app = RuntimeEnvironment.getApplication();
        // offline, so the events stay in MobEvent's store
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        shadowOf(Looper.getMainLooper()).idle();
        OldDataStoreManager store = new OldDataStoreManager(app);
        assertEquals(1, store.getEvents("lsbr_active_user").size());
        assertEquals(1, store.getEvents("lsbr_download_refer").size());
    }
}
