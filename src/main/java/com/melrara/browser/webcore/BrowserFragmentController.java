package com.melrara.browser.webcore;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.melrara.browser.BrowserApp;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.activity.fragment.BaseHomeFragment;
import com.melrara.browser.activity.fragment.IntactHomeFragment;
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
    public android.support.v4.app.e fragmentManager;
    public long lastExitTime = 0;
    public boolean exiting = false;

    public BrowserFragmentController(FragmentActivity activity) {
        this.activity = activity;
        fragmentManager = activity.b();
        tabManager = TabManager.getInstance(activity);
        // The intact home is used only when the country code is "in", privacy mode is off and home
        // mode is 0; otherwise the minimal home is used.
        homeFragment = shouldUseIntactHome() ? new IntactHomeFragment() : new MinHomeFragment();
        fragmentManager.a()
                .b(R.id.fragment_home_container, homeFragment)
                .g();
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
            if (!(homeFragment instanceof IntactHomeFragment)) {
                needRefresh = true;
                homeFragment = new IntactHomeFragment();
            }
        } else if (!(homeFragment instanceof MinHomeFragment)) {
            needRefresh = true;
            homeFragment = new MinHomeFragment();
        }
        if (needRefresh) {
            fragmentManager.a()
                    .b(R.id.fragment_home_container, homeFragment)
                    .g();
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

    public final void exitApp() {
        // The flag stays set after finish; nothing in this class resets it.
        exiting = true;
        TabManager.clearHistoryCache();
        activity.finish();
    }

}
