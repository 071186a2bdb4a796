/*
 * Builds and swaps the browser's fragments inside one FragmentActivity. The constructor picks one
 * of two home fragments, attaches it at once, and reports whether the SIM country is CN.
 * refreshHome replaces the home fragment when its type no longer fits the region, privacy mode and
 * home style. Three one-shot entry points each run a nested Runnable on the calling thread: one
 * attaches hidden tab-card, web and tab-list fragments, one rebuilds tabs from preferences and
 * cached state files (falling back to a single home tab), and one shows the privacy-password
 * dialog. Fields are public, so other code reads and replaces these fragments directly.
 */
package com.melrara.browser.webcore;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSONArray;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.SpUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.activity.fragment.BaseHomeFragment;
import com.melrara.browser.activity.fragment.IntactFirstFragment;
import com.melrara.browser.activity.fragment.MinHomeFragment;
import com.melrara.browser.activity.fragment.TabCardFragment;
import com.melrara.browser.activity.fragment.TabListFragment;
import com.melrara.browser.activity.fragment.VideoListFragment;
import com.melrara.browser.activity.fragment.WebFragment;
import com.melrara.browser.activity.privacy.PrivacyActivity;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.activity.tab.TabPage;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.framework.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The nested tasks write the public fragment fields directly, so a fragment created on one run is
 * reused on later runs instead of being recreated.
 */
public final class BrowserFragmentController {

    /**
     * 首页
     */
    public BaseHomeFragment homeFragment;
    /**
     * 视频浮层
     */
    public VideoListFragment videoListFragment;
    /***
     * web页面
     */
    public WebFragment webFragment;
    /***
     * 标签的容器
     */
    public TabCardFragment tabCardFragment;
    /**
     * 标签列表
     */
    public TabListFragment tabListFragment;
    public FragmentActivity activity;
    public TabManager tabManager;
    public FragmentManager fragmentManager;
    public long lastExitTime = 0;
    /**
     * Set by exitApp before the activity finishes; nothing in this class resets it.
     */
    public boolean exiting = false;

    public BrowserFragmentController(FragmentActivity activity) {
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
        tabManager = TabManager.getInstance(activity);
        // With region code "in", privacy mode off and home style 0 the intact home is used; any
        // other combination, such as style 1, gives MinHomeFragment.
        homeFragment = shouldUseIntactHome() ? new IntactFirstFragment() : new MinHomeFragment();
        // commitNowAllowingStateLoss runs the transaction synchronously, so the home fragment is
        // attached before the constructor returns, and it does not throw if the activity state was
        // already saved.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_home_container, homeFragment)
                .commitNowAllowingStateLoss();
        // Anonymous HashMap subclass filled in its initializer: "country" is 0 for CN and 1 for
        // any other country.
        Map<String, String> statsParams = new HashMap<String, String>() {
            {
                CommonUtils.Country country = CommonUtils.getCountry();

                put("country", String.valueOf(country == CommonUtils.Country.CN ? 0 : 1));
            }
        };
        StatsReporter.onEventWithParams("lsbr_simcard_country", statsParams);
    }

    /**
     * Read fresh on every call, so a change in region, privacy mode or home style takes effect on
     * the next refreshHome.
     */
    private static boolean shouldUseIntactHome() {
        return TextUtils.equals(CommonUtils.getRegionCode(), "in") && !GlobalConfig.isPrivacyMode()
                && UserSettings.getInstance().getHomeShowStyle() == 0;
    }

    /***
     * Replaces the home fragment when its type no longer matches the settings
     */
    public final void refreshHome() {
        boolean needRefresh = false;
        // Example: region "in" with the style changed from 0 to 1 while an IntactFirstFragment is
        // shown falls to the else branch, creates a MinHomeFragment and sets needRefresh.
        if (shouldUseIntactHome()) {
            if (!(homeFragment instanceof IntactFirstFragment)) {
                needRefresh = true;
                homeFragment = new IntactFirstFragment();
            }
        } else if (!(homeFragment instanceof MinHomeFragment)) {
            needRefresh = true;
            homeFragment = new MinHomeFragment();
        }
        // The container is replaced only when the type changed, so the existing fragment and its
        // state survive a refresh that finds the right type.
        if (needRefresh) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_home_container, homeFragment)
                    .commitNowAllowingStateLoss();
        }
        // The home state is reset on every call, even when no replacement happened.
        tabManager.homeState = TabManager.HomeState.DEFAULT;
        // The tab-switch event goes through the main handler 100 ms later, after the synchronous
        // replace has already finished.
        BrowserApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventPoster.postEvent(EventConstants.EVT_FUNCTION_TAB_SWITCH, null, null, null);
            }
        }, 100);

    }

    /**
     * These flags are never reset, so each task runs at most once for each controller instance.
     */
    private boolean fragmentsAdded = false;
    private boolean tabsLoaded = false;
    private boolean privacyOffered = false;

    /**
     * Adds the web and tab-switcher fragments (AddFragmentsTask). Every home fragment
     * posts 4001, which calls this, so it runs once.
     */
    public final void addWebAndTabFragments() {
        if (!fragmentsAdded) {
            fragmentsAdded = true;
            // Runs synchronously on the caller's thread; nothing is posted.
            new AddFragmentsTask(this).run();
        }
    }

    /**
     * Restores the saved tabs or opens the home tab (RestoreTabsTask), once: a second
     * run would add the restored tabs again.
     */
    public final void restoreTabs() {
        if (!tabsLoaded) {
            tabsLoaded = true;
            new RestoreTabsTask(this).run();
        }
    }

    /**
     * Offers to set the privacy password on the first use of privacy mode
     * (PrivacyPasswordOffer), once.
     */
    public final void offerPrivacyPassword() {
        if (!privacyOffered) {
            privacyOffered = true;
            new PrivacyPasswordOffer(this).run();
        }
    }

    /**
     * exiting is set before the history cache is cleared and the activity finishes.
     */
    public final void exitApp() {
        exiting = true;
        TabManager.clearHistoryCache();
        activity.finish();
    }

    /**
     * Fills the three containers in three separate synchronous transactions. Each fragment is
     * created only if its field is still null.
     */
    static final class AddFragmentsTask implements Runnable {
        final BrowserFragmentController controller;

        public AddFragmentsTask(BrowserFragmentController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            if (controller.tabCardFragment == null) {
                controller.tabCardFragment = new TabCardFragment();
            }
            // Each fragment is hidden in the same transaction that adds it, so its container
            // starts invisible until other code shows it.
            controller.fragmentManager.beginTransaction()
                    .replace(R.id.fragment_tab_container, controller.tabCardFragment)
                    .hide(controller.tabCardFragment)
                    .commitNowAllowingStateLoss();
            if (controller.webFragment == null) {
                controller.webFragment = new WebFragment();
            }
            controller.fragmentManager.beginTransaction()
                    .replace(R.id.fragment_web_container, controller.webFragment)
                    .hide(controller.webFragment)
                    .commitNowAllowingStateLoss();

            if (controller.tabListFragment == null) {
                controller.tabListFragment = new TabListFragment();
            }
            controller.fragmentManager.beginTransaction()
                    .replace(R.id.fragment_tab_list_container, controller.tabListFragment)
                    .hide(controller.tabListFragment)
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * Rebuilds TabManager's tab list from the preference keys tab_count, tab_index and tab_title
     * and the per-tab state files in TabManager.cacheFile.
     */
    static final class RestoreTabsTask implements Runnable {
        final BrowserFragmentController controller;

        public RestoreTabsTask(BrowserFragmentController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            // With the restore setting off, saved tabs are ignored and only the empty-list
            // fallback at the end runs.
            if (UserSettings.getInstance().isRestoreClosed()) {
                if (controller.tabManager != null) {
                    TabManager tabManager = controller.tabManager;
                    try {
                        int tabCount = SpUtils.getInt("tab_count");
                        int currentIndex = SpUtils.getInt("tab_index");
                        // File.listFiles returns null when the path is not a directory or cannot
                        // be read; the check below treats that like an empty cache.
                        File[] files = TabManager.cacheFile.listFiles();
                        // Any inconsistent saved data clears the cache. Example: tabCount 3 and
                        // currentIndex 3 fails currentIndex >= tabCount, so no tabs are restored.
                        if (!TabManager.cacheFile.exists() || (tabCount == 0)
                                || (currentIndex >= tabCount) || currentIndex < 0
                                || files == null || files.length == 0) {
                            TabManager.clearHistoryCache();
                        } else {
                            String tabTitles = SpUtils.getString("tab_title");
                            // An exception while parsing the titles or reading a title or tab
                            // state lands in the catch below.
                            JSONArray array = JSONArray.parseArray(tabTitles);
                            TabPage tab;
                            List<TabPage> restored = new ArrayList<TabPage>();
                            // Only the current tab gets a web view from its saved state; the others
                            // hold their title and state until selected. tab_title must have at
                            // least tabCount entries.
                            for (int i = 0; i < tabCount; i++) {
                                String title = array.getString(i);
                                if (currentIndex == i) {
                                    tab = new TabPage(tabManager.context);
                                    // restoreState returns the tab to keep, so its result replaces
                                    // the freshly created TabPage.
                                    tab = tab.restoreState(TabManager.loadTabState(i));
                                } else {
                                    tab = new TabPage(tabManager.context);
                                    tab.savedTitle = title;
                                    tab.savedState = TabManager.loadTabState(i);
                                }
                                restored.add(tab);
                            }
                            // Tabs are collected in a local list first, so an exception partway
                            // through the loop adds none of them to tabManager.tabs.
                            tabManager.tabs.addAll(restored);
                            // Set only after the tabs are in place, so the index always refers to
                            // a restored tab when the switch event is posted.
                            tabManager.currentIndex = currentIndex;
                            EventPoster.postEvent(EventConstants.EVT_FUNCTION_TAB_SWITCH, null, null, null);
                        }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                        // Clearing the cache after a failure keeps the next launch from reading
                        // the same bad data.
                        TabManager.clearHistoryCache();
                    }
                }
            }

            // Runs whether restore was off, found nothing valid or failed, so the tab list is
            // never left empty; the bundled home page becomes the only tab.
            if (controller.tabManager.getTabCount() == 0) {
                controller.tabManager.createTab("file:///android_asset/page/home.html");
            }
        }
    }

    /**
     * Shows a centered dialog; confirming opens PrivacyActivity in SET status, skipping only
     * dismisses it, and each choice sends its own stats event.
     */
    static final class PrivacyPasswordOffer implements Runnable {
        final BrowserFragmentController controller;

        public PrivacyPasswordOffer(BrowserFragmentController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            // When the activity is gone or finishing, neither the dialog nor the "pop" stats event
            // happens.
            if (controller.activity != null && !controller.activity.isFinishing()) {
                StatsReporter.onEvent("lsbr_privatesafecd_pop");
                CustomDialog.Builder builder = new CustomDialog.Builder(controller.activity);
                // The view comes from dialog_privacy_set_secret; "from" = "1" tags this dialog as
                // the entry point for the new-password event.
                CustomDialog customDialog = builder.setView(
                        ResourceUtils.inflate(R.layout.dialog_privacy_set_secret))
                        .setConfirmButton(R.string.base_ok, new CustomDialog.OnDialogConfirmClickListener() {
                            @Override
                            public void confirm(CustomDialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(controller.activity, PrivacyActivity.class);
                                intent.putExtra("status", PrivacyActivity.Status.SET);
                                controller.activity.startActivity(intent);
                                StatsReporter.onEventWithParam("lsbr_newprivate_safecd", "from", "1");
                            }
                        }).setCancleButton(R.string.base_skip, new CustomDialog.OnDialogCancleClickListener() {
                            @Override
                            public void cancle(CustomDialog dialog) {
                                dialog.dismiss();
                                StatsReporter.onEvent("lsbr_passsafecd_prompt");
                            }
                        }).setGravity(Gravity.CENTER)
                        .setCanceledOnTouchOutside(false).create();
                customDialog.show();
            }
        }
    }
}
