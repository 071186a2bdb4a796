package com.melrara.browser.webcore;

import static com.melrara.browser.activity.BrowserScreen.idle;
import static com.melrara.browser.activity.BrowserScreen.loading;
import static com.melrara.browser.activity.BrowserScreen.open;
import static com.melrara.browser.activity.BrowserScreen.tab;
import static com.melrara.browser.activity.BrowserScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.activity.media.PhotoActivity;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.framework.download.PrefsHelper;
import com.melrara.standin.FileEndpoint;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/**
 * A long press on a page's link or picture: the tab's menu, drawn, and its items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LinkMenuTest.PressedWebView.class)
public class LinkMenuTest {
    private final BrowserScreen screen = new BrowserScreen();

    /** The engine's part of a long press: it answers the focused node's link and picture. */
    @Implements(WebView.class)
    public static class PressedWebView extends ShadowWebView {
        @Implementation
        protected void requestFocusNodeHref(Message message) {
            message.getData().putString("url", getHitTestResult().getExtra());
            message.sendToTarget();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        screen.close();
    }

    /** Long-presses the current page at a node of the type, and picks the item of the menu shown. */
    private static void pick(int type, String target, int item) {
        shadowOf(view(tab())).setHitTestResult(ShadowWebView.createHitTestResult(type, target));
        tab().webView.onLongClick(view(tab()));
        idle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView menu = (ListView) popup.getContentView();
        String label = RuntimeEnvironment.getApplication().getString(item);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (label.equals(((TextView) menu.getChildAt(i).findViewById(R.id.tv_web_menu)).getText().toString())) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                idle(100);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    @Test
    public void aLinkOpensInABackgroundTabOrInANewCurrentOne() {
        Activity activity = screen.start();
        loading(tab());
        open("links.example");
        TabManager tabs = TabManager.getInstance(activity);

        pick(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://b.example/", R.string.web_menu_open_in_background);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.currentIndex);
        assertEquals("http://links.example/", view(tab()).getUrl());

        pick(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://c.example/", R.string.web_menu_open_new_window);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.currentIndex);
        assertEquals("http://c.example/", view(tab()).getUrl());
    }

    @Test
    public void aPictureOpensInTheViewerAndIsSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = screen.start();
        loading(tab());
        open("pictures.example");
        String picture = StandInServer.shared().url() + FileEndpoint.PHOTO;

        pick(WebView.HitTestResult.IMAGE_TYPE, picture, R.string.web_menu_open_image);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(picture, viewer.getStringExtra("path"));
        ImageView photo = Robolectric.buildActivity(PhotoActivity.class, viewer).setup().get().findViewById(R.id.photo);
        for (int i = 0; i < 100 && photo.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertNotNull(photo.getDrawable());

        pick(WebView.HitTestResult.IMAGE_TYPE, picture, R.string.web_menu_save_image);
        // the app tells once the picture is written
        String saved = activity.getString(R.string.web_menu_save_image_success);
        for (int i = 0; i < 100 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        File[] files = new File(PrefsHelper.getSaveDir(activity)).listFiles((dir, name) -> name.startsWith("photo&t=") && name.endsWith(".png"));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
    }
}
