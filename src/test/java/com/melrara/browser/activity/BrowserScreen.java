package com.melrara.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.melrara.browser.activity.fragment.BaseHomeFragment;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.activity.tab.TabPage;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.EventPoster;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The app as its launcher starts it (the splash screen, then the browser with its home page and
 * first tab), for the tests that go through it. Robolectric's WebView loads nothing: the tests
 * check the URL the app hands it, and play the page callbacks it would make.
 */
public final class BrowserScreen {
    public static final String HOME = "file:///android_asset/page/home.html";
    public ActivityController<BrowserActivity> browser;

    /** The launcher's way in: the splash screen, then the browser it opens, settled. */
    public BrowserActivity start() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        browser = Robolectric.buildActivity(BrowserActivity.class, next).setup();
        idle(1000);
        return browser.get();
    }

    /** The browser closed and the app started again, its settings kept. */
    public BrowserActivity restart() {
        browser.pause().stop().destroy();
        return start();
    }

    public BaseHomeFragment home() {
        return browser.get().webController.homeFragment;
    }

    /** Closes the browser; the settings and the history table are the process's and outlive it. */
    public void close() {
        // what a test's last tap left on the looper runs, as ButterKnife lets the next click through then
        idle(0);
        if (browser != null) {
            browser.pause().stop().destroy();
        }
        UserSettings.getInstance().prefs.edit().clear().commit();
        HistoryDao.getInstance().clear();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static TabPage tab() {
        return TabManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentTab();
    }

    public static WebView view(TabPage tab) {
        return (WebView) tab.webView.webView.getCurrentWebView();
    }

    /** The tab's WebView plays the client callbacks of a page's load for each URL it is given. */
    public static void loading(TabPage tab) {
        shadowOf(view(tab)).performSuccessfulPageLoadClientCallbacks();
    }

    /** Opens url as typed in the current tab, and keeps it in the WebView's history as it would. */
    public static void open(String url) {
        EventPoster.postEvent(1001, url);
        idle(100);
        shadowOf(view(tab())).pushEntryToHistory(shadowOf(view(tab())).getLastLoadedUrl());
    }
}
