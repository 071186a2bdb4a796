package com.melrara.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melrara.browser.activity.BrowserScreen.HOME;
import static com.melrara.browser.activity.BrowserScreen.idle;
import static com.melrara.browser.activity.BrowserScreen.loading;
import static com.melrara.browser.activity.BrowserScreen.open;
import static com.melrara.browser.activity.BrowserScreen.tab;
import static com.melrara.browser.activity.BrowserScreen.view;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.SearchManager;
import android.content.Intent;
import android.widget.SeekBar;

import com.melrara.browser.R;
import com.melrara.browser.activity.fragment.MinHomeFragment;
import com.melrara.browser.activity.settings.GenericSettingActivity;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.EventPoster;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The browser from the app's own start: BrowserApp, the launcher, the home
 * page with its first tab, then pages, navigation and tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private final BrowserScreen screen = new BrowserScreen();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        screen.close();
    }

    private BrowserActivity start() {
        return screen.start();
    }

    @Test
    public void startReachesAFirstTabOnTheHomePage() {
        BrowserActivity activity = start();
        assertEquals(1, TabManager.getInstance(activity).getTabCount());
        assertEquals(HOME, shadowOf(view(tab())).getLastLoadedUrl());
        assertTrue(tab().isHomePage());
        assertFalse(activity.webController.homeFragment.isHidden());
        assertTrue(activity.webController.homeFragment instanceof MinHomeFragment);
        assertTrue(activity.webController.webFragment.isHidden());
        assertNotNull(activity.findViewById(R.id.rl_bottom_bar_tab));
        assertEquals("1", ((android.widget.TextView) activity.findViewById(R.id.tv_bottom_bar_count)).getText().toString());
    }

    @Test
    public void typedUrlLoadsInTheCurrentTabAndWritesHistory() throws Exception {
        BrowserActivity activity = start();
        loading(tab());
        // what the search screen posts for the text typed in the address bar
        EventPoster.postEvent(1001, "example.com");
        idle(100);
        assertEquals("http://example.com/", shadowOf(view(tab())).getLastLoadedUrl());
        assertFalse(activity.webController.webFragment.isHidden());
        assertEquals("http://example.com/", historyRow("http://example.com/"));
    }

    @Test
    public void aPageAskingForTheLocationIsAnsweredWhenTheAppHoldsThePermission() {
        start();
        loading(tab());
        open("maps.example");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean[] allowed = {false};
        shadowOf(view(tab())).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://maps.example",
                (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);
    }

    @Test
    public void backAndForwardMoveThroughTheTabsPages() {
        start();
        open("a.example");
        open("b.example");
        EventPoster.postEvent(2001);
        idle(100);
        assertEquals("http://a.example/", view(tab()).getUrl());
        EventPoster.postEvent(2003);
        idle(100);
        assertEquals("http://b.example/", view(tab()).getUrl());
        EventPoster.postEvent(2004);
        idle(100);
        assertEquals(HOME, view(tab()).getUrl());
        assertTrue(screen.browser.get().webController.webFragment.isHidden());
    }

    @Test
    public void tabsAreAddedClosedAndLimitedToSixteen() {
        BrowserActivity activity = start();
        TabManager tabs = TabManager.getInstance(activity);
        EventPoster.postEvent(2005, 0);
        idle(1000);
        activity.findViewById(R.id.rl_tab_add).performClick();
        idle(1000);
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.currentIndex);
        activity.webController.tabCardFragment.onTabClose(1);
        assertEquals(1, tabs.getTabCount());
        for (int i = 0; i < 20; i++) {
            tabs.createTab(HOME);
        }
        assertEquals(16, tabs.getTabCount());
        idle(100);
        activity.webController.tabListFragment.closeAllTabs();
        assertEquals(1, tabs.getTabCount());
    }

    @Test
    public void tabsComeBackAfterARestartWhenRestoreIsOn() {
        UserSettings.getInstance().putBoolean("restoreclosed", true);
        start();
        open("a.example");
        TabManager tabs = TabManager.getInstance(screen.browser.get());
        tabs.createTab(HOME);
        open("b.example");
        screen.browser.pause().stop().destroy();
        screen.browser = null;
        start();
        tabs = TabManager.getInstance(screen.browser.get());
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.currentIndex);
        assertEquals("http://b.example/", view(tab()).getUrl());
    }

    @Test
    public void aRestoredTabKeepsItsOwnPageWhenATabBeforeItIsClosed() {
        UserSettings.getInstance().putBoolean("restoreclosed", true);
        start();
        TabManager tabs = TabManager.getInstance(screen.browser.get());
        for (String site : new String[] {"a.example", "b.example", "c.example"}) {
            tabs.createTab(HOME);
            open(site);
        }
        tabs.closeTab(0);
        screen.restart();
        // c's tab is shown; a's and b's wait for their first selection
        screen.browser.get().webController.tabListFragment.onTabClose(0);
        screen.browser.get().webController.tabListFragment.onTabSelect(0);
        assertEquals("http://b.example/", view(tab()).getUrl());
    }

    @Test
    public void aPageOpenedAfterARestartThatRestoresTheHomeTabWritesHistory() throws Exception {
        start();
        GenericSettingActivity settings = Robolectric.buildActivity(GenericSettingActivity.class).setup().get();
        settings.findViewById(R.id.restoretabs).findViewById(R.id.rootLayout).performClick();
        // the home page the first tab shows, kept in the WebView's history as it would
        shadowOf(view(tab())).pushEntryToHistory(HOME);
        screen.restart();
        assertEquals(HOME, view(tab()).getUrl());
        loading(tab());
        EventPoster.postEvent(1001, "after-restart.example");
        idle(100);
        assertEquals("http://after-restart.example/", historyRow("http://after-restart.example/"));
    }

    /** Waits for the history row the app writes off the main thread for url (null: none). */
    private static String historyRow(String url) throws InterruptedException {
        String stored = null;
        for (int i = 0; i < 50 && stored == null; i++) {
            Thread.sleep(20);
            stored = HistoryDao.getInstance().findByUrl(url).getUrl();
        }
        return stored;
    }

    @Test
    public void aSearchIntentOpensInTheFirstTab() {
        screen.browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "robolectric tabs")).setup();
        idle(1000);
        assertEquals("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=robolectric+tabs",
                shadowOf(view(tab())).getLastLoadedUrl());
    }

    @Test
    public void incognitoTabsWriteNoHistory() throws Exception {
        BrowserActivity activity = start();
        activity.findViewById(R.id.ll_tab_ignore_mode).performClick();
        idle(1000);
        assertTrue(tab().webView.incognitoMode);
        loading(tab());
        EventPoster.postEvent(1001, "http://private.example/");
        idle(100);
        assertNull(historyRow("http://private.example/"));
    }

    @Test
    public void closingATabSelectsTheOneBeforeIt() {
        BrowserActivity activity = start();
        TabManager tabs = TabManager.getInstance(activity);
        tabs.createTab("http://b.example/");
        tabs.createTab("http://c.example/");
        idle(100);
        activity.webController.tabListFragment.onTabClose(2);
        assertEquals(1, tabs.currentIndex);
        assertEquals("http://b.example/", shadowOf(view(tab())).getLastLoadedUrl());
        activity.webController.tabListFragment.onTabClose(0);
        assertEquals(0, tabs.currentIndex);
        assertEquals("http://b.example/", shadowOf(view(tab())).getLastLoadedUrl());
        activity.webController.tabListFragment.onTabClose(0);
        assertEquals(1, tabs.getTabCount());
        assertTrue(tab().isHomePage());
    }

    @Test
    public void aTextSizePickedInTheSettingsReachesTheOpenTab() {
        start();
        GenericSettingActivity settings = Robolectric.buildActivity(GenericSettingActivity.class).setup().get();
        settings.findViewById(R.id.fontsize).findViewById(R.id.rootLayout).performClick();
        idle(100);
        SeekBar bar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.text_size_seekbar);
        bar.setProgress(4);
        idle(100);
        assertEquals(150, view(tab()).getSettings().getTextZoom());
    }
}
