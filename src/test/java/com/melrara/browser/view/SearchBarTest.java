package com.melrara.browser.view;

import static com.melrara.browser.activity.BrowserScreen.HOME;
import static com.melrara.browser.activity.BrowserScreen.idle;
import static com.melrara.browser.activity.BrowserScreen.tab;
import static com.melrara.browser.activity.BrowserScreen.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserActivity;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.standin.StandInServer;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The QR button of the home page's search bar: the scanner, then what it read opened in the
 * browser as an address or as a search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {
    private final BrowserScreen screen = new BrowserScreen();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        screen.close();
    }

    /** Taps the QR button and returns the scanner's start. */
    private static ShadowActivity.IntentForResult scan(BrowserActivity browser) {
        browser.findViewById(R.id.iv_zbar_icon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** The scanner's answer for text read from a code. */
    private static void read(BrowserActivity browser, ShadowActivity.IntentForResult scan, String text) {
        shadowOf(browser).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("decodeString", text));
        idle(100);
    }

    @Test
    public void aScannedCodeOpensAsAnAddressOrASearch() {
        BrowserActivity browser = screen.start();
        shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the stand-in scanner has no camera and closes as cancelled: nothing opens
        ShadowActivity.IntentForResult cancelled = scan(browser);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, cancelled.intent).setup().get();
        shadowOf(browser).receiveResult(cancelled.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle(100);
        assertEquals(HOME, shadowOf(view(tab())).getLastLoadedUrl());

        read(browser, scan(browser), "example.org/menu");
        assertEquals("http://example.org/menu", shadowOf(view(tab())).getLastLoadedUrl());
        read(browser, scan(browser), "table 12 menu");
        assertEquals("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=table+12+menu", shadowOf(view(tab())).getLastLoadedUrl());
    }
}
