package com.melrara.browser.webcore;

import com.alibaba.fastjson.JSONArray;
import com.melrara.api.utils.SpUtils;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.activity.tab.TabPage;
import com.melrara.browser.utils.EventPoster;
import com.melrara.framework.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the tab list from saved preferences and cache files at startup, falling back to a
 * single home tab.
 */
public final class BrowserFragmentController$3 implements Runnable {
    final BrowserFragmentController controller;

    public BrowserFragmentController$3(BrowserFragmentController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        BrowserFragmentController browserFragmentController = controller;
        if (UserSettings.getInstance().isRestoreClosed()) {
            if (browserFragmentController.tabManager != null) {
                TabManager tabManager = browserFragmentController.tabManager;
                try {
                    int tabCount = SpUtils.getInt2("tab_count");
                    int currentIndex = SpUtils.getInt2("tab_index");
                    File[] files = TabManager.cacheFile.listFiles();
                    // Any inconsistency clears the cache and restores nothing: a missing cache
                    // folder, zero tabs, an index outside 0..tabCount-1, or no cache files. For
                    // example, tab_count 3 with tab_index 3 is rejected.
                    if (!TabManager.cacheFile.exists() || (tabCount == 0)
                            || (currentIndex >= tabCount) || currentIndex < 0
                            || files == null || files.length == 0) {
                        TabManager.clearHistoryCache();
                    } else {
                        String tabTitles = SpUtils.getString2("tab_title");
                        JSONArray array = JSONArray.parseArray(tabTitles);
                        TabPage tab;
                        List<TabPage> restored = new ArrayList<TabPage>();
                        // Only the current tab loads its full saved state; the others hold just
                        // their title. tab_title must have at least tabCount entries.
                        for (int i = 0; i < tabCount; i++) {
                            String title = array.getString(i);
                            if (currentIndex == i) {
                                tab = new TabPage(tabManager.context);
                                tab = tab.restoreState(TabManager.loadTabState(i));
                            } else {
                                tab = new TabPage(tabManager.context);
                                tab.savedTitle = title;
                            }
                            restored.add(tab);
                        }
                        tabManager.tabs.addAll(restored);
                        tabManager.currentIndex = currentIndex;
                        EventPoster.postEvent(2006, null, null, null);
                    }
                } catch (Exception e) {
                    // Any parse or state error clears the cache.
                    LogUtil.logException(e);
                    TabManager.clearHistoryCache();
                }
            }
        }

        // Runs even when restore is off or fails, so the app never starts with zero tabs.
        if (controller.tabManager.getTabCount() == 0) {
            controller.tabManager.createTab("file:///android_asset/page/home.html");
        }
    }
}
