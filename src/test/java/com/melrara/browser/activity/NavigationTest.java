package com.melrara.browser.activity;

import static com.melrara.browser.activity.BrowserScreen.idle;
import static com.melrara.browser.activity.BrowserScreen.open;
import static com.melrara.browser.activity.BrowserScreen.tab;
import static com.melrara.browser.activity.BrowserScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbebex.webviewsdk.webview_compats.IWebView;
import com.melrara.browser.R;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Navigation beyond back and forward: the long-press history popups of the bottom bar,
 * swipes and volume-key paging, from the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final BrowserScreen screen = new BrowserScreen();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        screen.close();
    }

    private static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.history_stack_view);
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.favorite_title)).getText().toString();
    }

    @Test
    public void longPressOnBackAndForwardListsTheStackAndJumps() {
        BrowserActivity activity = screen.start();
        open("a.example");
        open("b.example");
        open("c.example");
        assertTrue(activity.findViewById(R.id.rl_bottom_bar_back).performLongClick());
        idle(100);
        ListView back = popupList();
        assertEquals(2, back.getCount());
        assertEquals("http://a.example/", row(back, 0));
        back.performItemClick(null, 0, 0);
        idle(100);
        assertEquals("http://a.example/", view(tab()).getUrl());

        assertTrue(activity.findViewById(R.id.rl_bottom_bar_forward).performLongClick());
        idle(100);
        ListView forward = popupList();
        // the furthest page first, the next one beside the button
        assertEquals("http://c.example/", row(forward, 0));
        assertEquals("http://b.example/", row(forward, 1));
        forward.performItemClick(null, 1, 1);
        idle(100);
        assertEquals("http://b.example/", view(tab()).getUrl());
    }

    private static MotionEvent touch(int action, long time, float x) {
        return MotionEvent.obtain(0, time, action, x, 200, 0);
    }

    /** A swipe across the screen from x0 to x1, over 400 ms. */
    private static void swipe(BrowserActivity activity, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, t, x0));
        for (int i = 1; i <= 4; i++) {
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, t + 100 * i, x0 + (x1 - x0) * i / 4));
        }
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, t + 400, x1));
        idle(100);
    }

    @Test
    public void swipesGoBackAndForwardOnlyWhenSwitchedOn() {
        BrowserActivity activity = screen.start();
        open("a.example");
        open("b.example");
        swipe(activity, 20, 300);
        assertEquals("http://b.example/", view(tab()).getUrl());
        UserSettings.getInstance().putBoolean("backbyswipe", true);
        swipe(activity, 20, 300);
        assertEquals("http://a.example/", view(tab()).getUrl());
        swipe(activity, 300, 20);
        assertEquals("http://b.example/", view(tab()).getUrl());
    }

    @Test
    public void volumeKeysPageThePageWhenSwitchedOn() {
        BrowserActivity activity = screen.start();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        UserSettings.getInstance().putBoolean("scrollbyvolume", true);
        // on the home page the keys keep their own work
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        open("a.example");
        List<String> calls = new ArrayList<>();
        IWebView real = tab().webView.webView;
        tab().webView.webView = (IWebView) Proxy.newProxyInstance(IWebView.class.getClassLoader(), new Class[]{IWebView.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("page")) {
                        calls.add(method.getName() + " " + args[0]);
                    }
                    return method.invoke(real, args);
                });
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.onKeyLongPress(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        tab().webView.webView = real;
        assertEquals("[pageDown false, pageUp false, pageDown true]", calls.toString());
        UserSettings.getInstance().putBoolean("scrollbyvolume", false);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
    }
}
