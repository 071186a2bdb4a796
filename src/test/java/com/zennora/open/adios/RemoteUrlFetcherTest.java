package com.zennora.open.adios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melrara.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteUrlFetcherTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void theUrlTheCheckServiceGivesForThePackageIsOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new RemoteUrlFetcher().fetchAndHandle(app, "https://fallback.example/", "com.example.reader");
        Intent opened = null;
        for (int i = 0; i < 500 && opened == null; i++) {
            Thread.sleep(20);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("market://details?id=com.example.reader", opened.getDataString());
    }
}
