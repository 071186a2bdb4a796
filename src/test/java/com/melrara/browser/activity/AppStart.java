package com.melrara.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melrara.browser.activity.fragment.BaseHomeFragment;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.prefs.UserSettings;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launcher's way in, as BrowserActivityTest takes it, for the tests of the home page's jobs. */
public final class AppStart {
    private ActivityController<BrowserActivity> browser;

    /** The splash screen, then the browser it opens, settled. */
    public BrowserActivity start() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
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
}
