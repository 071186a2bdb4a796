package com.melrara.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrara.browser.activity.BrowserActivity;
import com.melrara.browser.activity.SplashActivity;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.activity.tab.TabPage;
import com.melrara.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * README's start command (not one of the tests): starts the app as its launcher does, BrowserApp
 * then SplashActivity, with the stand-in server running, on a SIM of the country -Dsim.country=...
 * if given, opens -Durl=... in the browser if given, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void start() throws InterruptedException {
        String sim = System.getProperty("sim.country");
        if (sim != null && !sim.isEmpty()) {
            shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                    .setSimCountryIso(sim);
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        String url = System.getProperty("url");
        if (url != null && !url.isEmpty()) {
            next.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        // the feed's tasks run on their own threads: the looper runs for two seconds of real time
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        TabManager tabs = TabManager.getInstance(browser);
        TabPage tab = tabs.getCurrentTab();
        System.out.println("screen: " + browser.getClass().getSimpleName() + ", tab " + (tabs.currentIndex + 1)
                + " of " + tabs.getTabCount() + ": " + tab.webView.getUrl() + " \"" + tab.getDisplayTitle() + "\"");
        print(browser.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
