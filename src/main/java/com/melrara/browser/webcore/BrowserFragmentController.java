package com.melrara.browser.webcore;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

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
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.utils.EventPoster;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns the top-level fragments of the browser activity and the choice of home fragment.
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
    public boolean exiting = false;

    public BrowserFragmentController(FragmentActivity activity) {
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
        tabManager = TabManager.getInstance(activity);
        // The intact home is used only when the country code is "in", privacy mode is off and home
        // mode is 0; otherwise the minimal home is used.
        homeFragment = shouldUseIntactHome() ? new IntactFirstFragment() : new MinHomeFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_home_container, homeFragment)
                .commitNowAllowingStateLoss();
        // Reports 0 for a CN SIM country and 1 for any other, including an unknown one.
        Map<String, String> statsParams = new HashMap<String, String>() {
            {
                CommonUtils.Country country = CommonUtils.getCountry();

                put("country", String.valueOf(country == CommonUtils.Country.CN ? 0 : 1));
            }
        };
        StatsReporter.onEventWithParams("lsbr_simcard_country", statsParams);
    }

    private static boolean shouldUseIntactHome() {
        return TextUtils.equals(CommonUtils.getRegionCode(), "in") && !GlobalConfig.isPrivacyMode()
                && UserSettings.getInstance().getHomeShowStyle() == 0;
    }

    /***
     * Replaces the home fragment when its type no longer matches the settings
     */
    public final void refreshHome() {
        // The fragment is replaced only on a type mismatch, so repeated calls are cheap. The home
        // state reset and event 2006 happen on every call.
        boolean needRefresh = false;
        if (shouldUseIntactHome()) {
            if (!(homeFragment instanceof IntactFirstFragment)) {
                needRefresh = true;
                homeFragment = new IntactFirstFragment();
            }
        } else if (!(homeFragment instanceof MinHomeFragment)) {
            needRefresh = true;
            homeFragment = new MinHomeFragment();
        }
        if (needRefresh) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_home_container, homeFragment)
                    .commitNowAllowingStateLoss();
        }
        tabManager.homeState = TabManager.HomeState.DEFAULT;
        // The event goes out 100 ms later on the main handler, not inside this call.
        BrowserApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventPoster.postEvent(2006, null, null, null);
            }
        }, 100);

    }

    private boolean fragmentsAdded = false;
    private boolean tabsLoaded = false;
    private boolean privacyOffered = false;

    /**
     * Adds the web and tab-switcher fragments (BrowserFragmentController$2). Every home fragment
     * posts 4001, which calls this, so it runs once.
     */
    public final void updateVpnState() {
        if (!fragmentsAdded) {
            fragmentsAdded = true;
            new BrowserFragmentController$2(this).run();
        }
    }

    /**
     * Restores the saved tabs or opens the home tab (BrowserFragmentController$3), once: a second
     * run would add the restored tabs again.
     */
    public final void reloadCurrentTab() {
        if (!tabsLoaded) {
            tabsLoaded = true;
            new BrowserFragmentController$3(this).run();
        }
    }

    /**
     * Offers to set the privacy password on the first use of privacy mode
     * (BrowserFragmentController$5), once.
     */
    public final void clearPrivacy() {
        if (!privacyOffered) {
            privacyOffered = true;
            new BrowserFragmentController$5(this).run();
        }
    }

    public final void exitApp() {
        // The flag stays set after finish; nothing in this class resets it.
        exiting = true;
        TabManager.clearHistoryCache();
        activity.finish();
    }

}
