package com.melrara.browser.webcore;

import static com.melrara.browser.activity.BrowserScreen.idle;
import static com.melrara.browser.activity.BrowserScreen.loading;
import static com.melrara.browser.activity.BrowserScreen.open;
import static com.melrara.browser.activity.BrowserScreen.tab;
import static com.melrara.browser.activity.BrowserScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.elbebex.core.config.ConfigurationManager;
import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Ad blocking from the app's start: the rule list the ad_filter config fetches blocks a
 * page's matching request, which is counted; the address bar's ad-block popup whitelists the site.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockingTest {
    private static final String AD = "http://cdn.ads.example/a.js";
    private final BrowserScreen screen = new BrowserScreen();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
        // a new process for the app: the configuration of an earlier test's app is gone
        ReflectionHelpers.setStaticField(ConfigurationManager.class, "sInstance", null);
    }

    @After
    public void close() {
        screen.close();
    }

    private static void toggleWhitelist(Activity activity) {
        activity.findViewById(R.id.fl_address_bar_adblock).performClick();
        idle(100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_adblock_pop_4).performClick();
        idle(100);
    }

    @Test
    public void adRequestOfAPageIsBlockedAndCountedUnlessTheSiteIsWhitelisted() throws Exception {
        Activity activity = screen.start();
        File rules = new File(activity.getFilesDir(), "easylist_easylistchina/easylist.txt");
        for (int i = 0; i < 100 && !rules.exists(); i++) {
            Thread.sleep(50);
        }
        loading(tab());
        open("news.example");
        WebViewClient client = shadowOf(view(tab())).getWebViewClient();
        WebResourceResponse response = null;
        for (int i = 0; i < 100 && response == null; i++) {
            Thread.sleep(50);
            response = client.shouldInterceptRequest(view(tab()), AD);
        }
        assertNotNull(response);
        assertEquals(-1, response.getData().read());
        assertNull(client.shouldInterceptRequest(view(tab()), "http://news.example/a.js"));
        // a third-party rule: the page's site and the request's differ
        assertNotNull(client.shouldInterceptRequest(view(tab()), "http://tracker.example/t.js"));
        assertEquals(2, UserSettings.getInstance().getAdBlockCount());
        assertEquals(2, tab().webView.getBlockedAdvCounts());

        toggleWhitelist(activity);
        assertNull(client.shouldInterceptRequest(view(tab()), AD));
        assertEquals(2, UserSettings.getInstance().getAdBlockCount());
        toggleWhitelist(activity);
        assertNotNull(client.shouldInterceptRequest(view(tab()), AD));
        // blocking switched off
        UserSettings.getInstance().setAdBlock(false);
        assertNull(client.shouldInterceptRequest(view(tab()), AD));
    }
}
