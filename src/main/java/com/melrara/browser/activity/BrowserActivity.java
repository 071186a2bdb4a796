/*
 * Hosts the browser's main screen and routes input, lifecycle callbacks and posted app events into
 * a BrowserFragmentController and the shared TabManager. A gesture detector turns long horizontal
 * flings into go-back or go-forward events. Volume keys scroll the visible web page. Back presses
 * are offered to each hosted fragment before a double press closes the app. onEvent is the central
 * switch: it shows dialogs, swaps home fragments, reapplies tab settings or exits. An incoming
 * intent waits in pendingIntent until a tab switch or new intent. onPause writes the tabs to cache
 * files, and onDestroy tears them down.
 */
package com.melrara.browser.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import butterknife.Bind;

import co.allconnected.lib.a_2;

import com.alibaba.fastjson.JSONArray;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elbebex.core.MobEvent;
import com.elbebex.webviewsdk.webview_compats.IWebView;
import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.FileUtils;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.api.utils.SpUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.activity.fragment.VideoListFragment;
import com.melrara.browser.activity.fragment.WebFragment;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.activity.tab.TabPage;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.config2.RemoteConfigManager;
import com.melrara.browser.service.VpnConnectService;
import com.melrara.browser.update.upgrade.UpdateManager;
import com.melrara.browser.utils.ActivityForegroundStatistics;
import com.melrara.browser.utils.BrowserDataCleaner;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.FileChooser;
import com.melrara.browser.utils.SearchEngines;
import com.melrara.browser.utils.UrlUtils;
import com.melrara.browser.view.SearchBar;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.browser.webcore.BrowserFragmentController;
import com.melrara.browser.webcore.MixedWebView;
import com.melrara.cleaner.AppCleaner;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrowserActivity extends BaseActivity {
    /**
     * Created in onCreate, where flings become navigation events, and fed every touch by
     * dispatchTouchEvent.
     */
    private GestureDetector gestureDetector;
    private FirebaseAnalytics firebaseAnalytics;

    // controls the fragments hosted by this activity.
    BrowserFragmentController webController;

    /**
     * Intent waiting to be loaded: set from the launch intent in onCreate and by onNewIntent, and
     * set back to null by handleIncomingIntent once it has been used.
     */
    private Intent pendingIntent;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public final void initViews() {
        webController = new BrowserFragmentController(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored and super always dispatches, so a swipe never
        // stops normal touch handling on the page.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the file chooser's request code; FileChooser receives the result whatever its
        // result code is.
        if (requestCode == 100) {
            FileChooser.onActivityResult(BrowserActivity.this, resultCode, data);
        } else if (requestCode == SearchBar.Companion.getREQUEST_CODE_SCAN() && resultCode == Activity.RESULT_OK && null != data) {
            String result = data.getStringExtra("decodeString");
            String inputUrl;
            if (UrlUtils.isSearchQuery(result)) {
                String searchUrl = SearchEngines.getSearchUrl();
                inputUrl = URLUtil.composeSearchUrl(result, searchUrl, "%s");
            } else {
                inputUrl = URLUtil.guessUrl(result);
            }
            EventPoster.postEvent(EventConstants.EVT_PAGE_LOAD_URL, inputUrl, null, null);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityForegroundStatistics.onActivityForeground(this);
        // Fragments are asked in the order home, video list, tab card, tab list, web; the && chain
        // stops at the first one that handles the key, so later ones are not asked.
        BrowserFragmentController controller = webController;
        // only when no fragment consumed the back key
        if ((controller.homeFragment == null || !controller.homeFragment.handleBackPressed())
                && (controller.videoListFragment == null || !controller.videoListFragment.handleBackPressed())
                && (controller.tabCardFragment == null || !controller.tabCardFragment.handleBackPressed())
                && (controller.tabListFragment == null || !controller.tabListFragment.handleBackPressed())
                && (controller.webFragment == null || !controller.webFragment.handleBackPressed())) {
            // a second back press within two seconds closes the app
            if (System.currentTimeMillis() - controller.lastExitTime > 2000L) {
                // First press, or a press after the window has passed: the time is recorded and a
                // hint is shown. With presses at 10,000 ms and 11,500 ms the app closes, but a
                // second press at 12,500 ms only restarts the two-second window.
                controller.lastExitTime = System.currentTimeMillis();
                ToastUtils.show(controller.activity, R.string.msg_exit_browser);
                return;
            }
            StatsReporter.report("lsbr_back_closeapp");
            controller.activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        gestureDetector = new GestureDetector(BrowserActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Swipe navigation stays off unless the back-by-swipe setting is on; returning
                // false lets other gesture handling continue.
                if (!settings.isBackBySwipe()) return false;

                int eventId;
                // A leftward swipe, where the start x is greater than the end x, goes forward and
                // a rightward one goes back. On a 1080 px screen the threshold is 432 px, so a
                // move from x=900 to x=400 over 400 ms goes forward, while the same move in 250 ms
                // is ignored.
                if ((e1.getX() - e2.getX()) > ScreenUtils.getScreenWidth() * 2 / 5 && Math.abs(e2.getEventTime() - e1.getEventTime()) > 300) {
                    eventId = EventConstants.EVT_FUNCTION_GO_FORWARD;
                } else if ((e1.getX() - e2.getX()) < -ScreenUtils.getScreenWidth() * 2 / 5 && Math.abs(e2.getEventTime() - e1.getEventTime()) > 300) {
                    eventId = EventConstants.EVT_FUNCTION_GO_BACK;
                } else {
                    return false;
                }
                EventPoster.postEvent(eventId, null, null, null);
                return true;
            }
        });

        pendingIntent = getIntent();

        // check for a new version of the app.
        long lastIgnoreTime = UserSettings.getInstance().prefs.getLong("key_upgrade_ignore_time", 0L);
        // The check runs once at least 24 hours (86,400,000 ms) have passed since the stored
        // ignore time; with no stored time the value is 0, so the check runs.
        boolean waitTimeout = System.currentTimeMillis() - lastIgnoreTime > 24 * 60 * 60 * 1000;
        if (waitTimeout) {
            new UpdateManager(this).checkForUpdate(false, null);
        }

        // stats the times that user opens the app.
        StatsReporter.report("activeuser");
        StatsReporter.report("appopen");
        StatsReporter.report("lsbr_active_user");
        // state is 1 when there is no launch intent and 3 otherwise; the anonymous HashMap
        // subclass fills itself in its instance initializer.
        StatsReporter.report("lsbr_app_open", new HashMap<String, String>() {{
            put("state", String.valueOf(pendingIntent == null ? 1 : 3));
        }});
        ActivityForegroundStatistics.onActivityForeground(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityForegroundStatistics.onActivityForeground(this);

        // clear browsing data on exit if the user asked for it.
        if (settings.prefs.getBoolean("clearExit", false)) {
            // The current tab's web view must be read before removeAllTabs below, because the
            // cleaners work on it. With no tab they clear only what needs no web view.
            TabPage currentTab = TabManager.getInstance(this).getCurrentTab();
            MixedWebView webView = currentTab == null ? null : currentTab.webView;
            BrowserDataCleaner.clearHttpCache(webView);
            BrowserDataCleaner.clearCookies(webView);
            BrowserDataCleaner.clearHistory(webView);
            BrowserDataCleaner.clearInputHistory();
            BrowserDataCleaner.clearWebStorage(webView);
        }
        TabManager.getInstance(this).removeAllTabs();
        TabManager.instance = null;
        // the saved tabs are kept for the next start only when restoring them is on
        if (!UserSettings.getInstance().isRestoreClosed()) {
            TabManager.clearHistoryCache();
        }
        GlobalConfig.reset();

        AppCleaner.clean();
        AppCleaner.release();

        new a_2();
    }

    @Override
    public void onEvent(EventInfo event) {
        super.onEvent(event);
        switch (event.getId()) {
            case EventConstants.EVT_FUNCTION_TAB_SWITCH:
                // A waiting launch or new intent is handled only after a tab switch event has been
                // posted, and is then loaded through a load-URL event.
                if (null != pendingIntent) {
                    handleIncomingIntent();
                }
                break;
            case EventConstants.EVT_HOME_STYLE_CHANGED:
                webController.refreshHome();
                break;
            case EventConstants.EVT_GLOBAL_SWITCH_PRIVACY: {
                // The toast reads the privacy mode from GlobalConfig at this point, so it shows
                // the on or off message for whatever mode is current.
                ToastUtils.show(this, GlobalConfig.isPrivacyMode() ? R.string.msg_privacy_open : R.string.msg_privacy_close);
                if (event.getBundle() != null && event.getBundle().getBoolean("isFirst")) {
                    BrowserFragmentController controller = webController;
                    // offerPrivacyPassword runs one second later, and only when the event bundle has
                    // isFirst set to true. The controller is captured once so the delayed lambda
                    // uses this same instance.
                    BrowserApp.getMainHandler().postDelayed(() -> controller.offerPrivacyPassword(), 1000);
                }
                webController.refreshHome();
                break;
            }
            case EventConstants.EVT_GLOBAL_EXIT_PRIVACY: {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(R.string.home_privacy_mode);
                builder.setMessage(R.string.home_privacy_dialog_exit_dec);
                builder.setConfirmButtonColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.base_theme_color));
                // Only the confirm button leaves privacy mode; cancel just dismisses the dialog.
                builder.setConfirmButton(R.string.base_exit, dialog -> {
                    dialog.dismiss();
                    GlobalConfig.exitPrivacyMode();
                });
                builder.setCancleButton(R.string.base_cancel, dialog -> dialog.dismiss());
                builder.setGravity(Gravity.CENTER);
                builder.create().show();
                break;
            }
            case EventConstants.EVT_FUNCTION_IMAGELOAD_CHANGE:
            case EventConstants.EVT_FUNCTION_FONT_SIZE:
            case EventConstants.EVT_FUNCTION_REMOTING_DEBUG_CHANGE:
                // Each non-null tab that has a web view reapplies its settings, so image loading,
                // font size and remote debugging changes reach every open tab; tabs without a web
                // view are skipped.
                for (TabPage p : webController.tabManager.tabs) {
                    if (p != null && p.webView != null) {
                        p.applySettings();
                    }
                }
                break;
            case EventConstants.EVT_FUNCTION_FULLSCREEN: {
                // only an explicit Boolean.FALSE keeps the bottom bar space
                boolean fullScreen = !(event.getObj() instanceof Boolean) || (Boolean) event.getObj();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragment_web_container.getLayoutParams();
                // With fullscreen on in the settings and the object null or TRUE, the margin is 0.
                // With the object FALSE or the setting off, the margin is bottom_bar_height.
                if (UserSettings.getInstance().isFullscreen() && fullScreen) {
                    params.bottomMargin = 0;
                } else {
                    params.bottomMargin = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height);
                }
                // The params object was changed in place rather than passed to setLayoutParams, so
                // requestLayout is needed for the new margin to be applied.
                fragment_web_container.requestLayout();
                break;
            }
            case EventConstants.EVT_GLOBAL_CHANGE_LANGUAGE:
                CommonUtils.restartApp();
                break;
            case EventConstants.EVT_FUNCTION_CHANGE_UA:
                // a new user agent: resumeAll gives each tab the agent
                webController.tabManager.resumeAll();
                break;
            case EventConstants.EVT_FUNCTION_INCOGNITO:
                // incognito switched: each tab is resumed and gets the settings again
                webController.tabManager.resumeAndApplySettings();
                break;
            case EventConstants.EVT_MAIN_HOME_INIT: {
                BrowserFragmentController controller = webController;
                // Both tasks go through the main handler. The web and tab fragments are added
                // first, and the tabs are restored 200 ms later.
                BrowserApp.getMainHandler().post(() -> controller.addWebAndTabFragments());
                BrowserApp.getMainHandler().postDelayed(() -> controller.restoreTabs(), 200L);
                // With the start-with-VPN setting on, VpnConnectService is started with from = 4;
                // the auto-connect tip flag is set to false either way.
                if (UserSettings.getInstance().isStartAppOpenVpn()) {
                    Intent intent = new Intent(controller.activity, VpnConnectService.class);
                    intent.putExtra("from", 4);
                    controller.activity.startService(intent);
                }
                SpUtils.putValue("key_vpn_auto_connect_tips", Boolean.FALSE);
                break;
            }
            case EventConstants.EVT_HOME_SHOW_VIDEO: {
                BrowserFragmentController controller = webController;
                // The video list fragment is created once and reused, so later show events only
                // show it again rather than adding a second one.
                if (controller.videoListFragment == null) {
                    controller.videoListFragment = new VideoListFragment();
                }
                (controller.videoListFragment.isAdded()
                        ? controller.fragmentManager.beginTransaction().show(controller.videoListFragment)
                        : controller.fragmentManager.beginTransaction().add(R.id.fragment_home_container, controller.videoListFragment))
                        .hide(controller.homeFragment)
                        .commitNowAllowingStateLoss();
                // homeState records which home view is showing; EVT_HOME_RESTORE_STATUS sets it
                // back to DEFAULT.
                controller.tabManager.homeState = TabManager.HomeState.VIDEO;
                break;
            }
            case EventConstants.EVT_HOME_RESTORE_STATUS: {
                BrowserFragmentController controller = webController;
                // The event object must be a Boolean; true skips posting EVT_HOME_SHRINK_FEEDS.
                boolean skipNotify = (Boolean) event.getObj();
                // Without a home fragment, refreshHome is used instead of the show/hide swap, and
                // no shrink event is posted.
                if (controller.homeFragment == null) {
                    controller.refreshHome();
                } else {
                    controller.fragmentManager.beginTransaction().show(controller.homeFragment).hide(controller.videoListFragment).commitNowAllowingStateLoss();
                    if (!skipNotify) {
                        EventPoster.postEvent(EventConstants.EVT_HOME_SHRINK_FEEDS, null, null, null);
                    }
                }
                controller.tabManager.homeState = TabManager.HomeState.DEFAULT;
                break;
            }
            case EventConstants.EVT_GLOBAL_EXIT:
                // exitapp_confirm defaults to true, so the exit dialog keeps appearing until the
                // user ticks do-not-ask.
                if (UserSettings.getInstance().prefs.getBoolean("exitapp_confirm", true)) {
                    StatsReporter.report("lsbr_quite_app");
                    View root = LayoutInflater.from(this).inflate(R.layout.dialog_exit_app, null, false);
                    CheckBox clearHistoryBox = (CheckBox) root.findViewById(R.id.cb_clear_history);
                    CheckBox donotAskBox = (CheckBox) root.findViewById(R.id.cb_donot_ask);
                    // Tapping anywhere on a row toggles that row's check box, not only tapping the
                    // box itself.
                    root.findViewById(R.id.layout_clear_history).setOnClickListener(v -> clearHistoryBox.setChecked(!clearHistoryBox.isChecked()));
                    root.findViewById(R.id.layout_donot_ask).setOnClickListener(v -> donotAskBox.setChecked(!donotAskBox.isChecked()));
                    new CustomDialog.Builder(this)
                            .setView(root)
                            .setCanceledOnTouchOutside(false)
                            .setCancleButton(R.string.base_cancel, null)
                            .setGravity(Gravity.CENTER)
                            .setConfirmButton(R.string.base_ok, dialog -> {
                                // kept for onDestroy, which clears the data when the app closes
                                UserSettings.getInstance().putBoolean("clearExit", clearHistoryBox.isChecked());
                                // History records are cleared right away; the remaining browsing
                                // data is cleared later in onDestroy through the clearExit flag.
                                if (clearHistoryBox.isChecked()) {
                                    BrowserDataCleaner.clearHistoryRecords();
                                    StatsReporter.report("lsbr_quite_ok", "action", "1");
                                }
                                // Ticking do-not-ask stores false, which sends later exit events
                                // straight to exitApp in the else branch below.
                                UserSettings.getInstance().putBoolean("exitapp_confirm", !donotAskBox.isChecked());
                                if (donotAskBox.isChecked()) {
                                    StatsReporter.report("lsbr_quite_ok", "action", "3");
                                }
                                webController.exitApp();
                            })
                            .create()
                            .show();
                } else {
                    webController.exitApp();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TabPage tabPage = TabManager.getInstance(this).getCurrentTab();
        // On the home page every key goes straight to the default handling, so volume keys never
        // scroll there.
        if (null != tabPage && tabPage.isHomePage()) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // startTracking is needed for the system to call onKeyLongPress for this key later.
            event.startTracking();
            // Only the first down event scrolls; repeats with a count above zero fall through to
            // super.
            if (event.getRepeatCount() == 0) {
                BrowserFragmentController controller = webController;
                if (controller.webFragment != null && !controller.webFragment.isHidden()) {
                    WebFragment webFragment = controller.webFragment;
                    if (webFragment.webView != null && webFragment.webView.isShown() && webFragment.settings.isScrollByVolume()) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_VOLUME_UP:
                                webFragment.webView.pageUp(false);
                                break;
                            case KeyEvent.KEYCODE_VOLUME_DOWN:
                                webFragment.webView.pageDown(false);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                }
                // When scroll-by-volume is off or no web page is shown, false is returned for the
                // first press instead of super's result.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        TabPage tabPage = TabManager.getInstance(this).getCurrentTab();
        if (null != tabPage && tabPage.isHomePage()) {
            return super.onKeyLongPress(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            BrowserFragmentController controller = webController;
            boolean handled = false;
            if (controller.webFragment != null && !controller.webFragment.isHidden()) {
                WebFragment webFragment = controller.webFragment;
                // A long press passes true to pageDown and pageUp where a single press in
                // onKeyDown passes false.
                if (webFragment.webView != null && webFragment.webView.isShown() && webFragment.settings.isScrollByVolume()) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        webFragment.webView.pageDown(true);
                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        webFragment.webView.pageUp(true);
                    }
                    handled = true;
                }
            }
            if (handled) {
                return true;
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Replaces any intent still waiting, so only the newest one is loaded, and handles it at
        // once rather than waiting for a tab switch.
        this.pendingIntent = intent;
        handleIncomingIntent();
    }

    @Override
    public void onPause() {
        super.onPause();
        BrowserFragmentController controller = webController;
        // Nothing is saved while the controller's exiting flag is set or before a TabManager
        // exists.
        if (!controller.exiting && controller.tabManager != null) {
            TabManager tabManager = controller.tabManager;
            // save the open tabs so they can be restored on the next start
            if (UserSettings.getInstance().isRestoreClosed() && tabManager.tabs.size() != 0 && !GlobalConfig.isPrivacyMode()) {
                try {
                    List<Bundle> states = new ArrayList<>();
                    for (TabPage tab : tabManager.tabs) {
                        Bundle state = tab.savedState;
                        MixedWebView webView = tab.webView;
                        // A live inner web view always replaces the stored state with a freshly
                        // saved bundle.
                        if (webView != null && webView.webView != null) {
                            IWebView innerWebView = webView.webView;
                            state = new Bundle();
                            innerWebView.saveState(state);
                        }
                        // A tab without a web view keeps the state it was restored with (null for
                        // none), so the list index still matches the tab index used as the file
                        // name.
                        states.add(state);
                    }
                    for (int index = 0; index < states.size(); index++) {
                        Bundle state = states.get(index);
                        if (state != null) {
                            // The cache directory is created only when some tab has state to
                            // write.
                            if (!TabManager.cacheFile.exists()) {
                                TabManager.cacheFile.mkdirs();
                            }
                            File file = FileUtils.getFile(TabManager.cacheFile, String.valueOf(index));
                            // An empty bundle never overwrites an existing file: tab 2 with an
                            // empty state keeps its older file 2, but still gets a new file when
                            // none exists. Each bundle is marshalled through a Parcel, which is
                            // recycled after its bytes are written.
                            if (!file.exists() || state.size() != 0) {
                                Parcel parcel = Parcel.obtain();
                                parcel.writeParcelable(state, 0);
                                FileUtils.writeBytes(file, parcel.marshall());
                                parcel.recycle();
                            }
                        }
                    }
                    // The current index, the tab count and a JSON array of display titles are
                    // stored alongside the files for restoring tabs.
                    SpUtils.putValue("tab_index", Integer.valueOf(tabManager.currentIndex));
                    SpUtils.putValue("tab_count", Integer.valueOf(tabManager.getTabCount()));
                    JSONArray titles = new JSONArray();
                    for (TabPage tab : tabManager.tabs) {
                        titles.add(tab.getDisplayTitle());
                    }
                    SpUtils.putValue("tab_title", titles.toJSONString());
                } catch (Exception e) {
                    LogUtil.logException(e);
                    // On any failure the exception is logged and the history cache is cleared
                    // through TabManager.clearHistoryCache.
                    TabManager.clearHistoryCache();
                }
            }
        }
        ActivityForegroundStatistics.onActivityForeground(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground resumes all tabs before the stats calls below.
        webController.tabManager.resumeAll();
        ActivityForegroundStatistics.onActivityForeground(this);

        try {
            RemoteConfigManager.getInstance();
            // Reports lsbr_firebase_funa when the remote value hb_remote_config_test equals "0",
            // otherwise lsbr_firebase_funb; any exception here is swallowed, so onResume still
            // reaches MobEvent.sendImd.
            StatsReporter.report(RemoteConfigManager.getString("hb_remote_config_test").equals("0") ? "lsbr_firebase_funa" : "lsbr_firebase_funb");
        } catch (Exception ignore) {

        }
        MobEvent.sendImd();
    }

    private void handleIncomingIntent() {
        // Called from onNewIntent and from tab-switch events; a null intent means nothing is
        // waiting.
        if (pendingIntent == null) return;

        String action = pendingIntent.getAction();
        Uri url = pendingIntent.getData();

        // A web-search action takes priority over the data URI: the QUERY extra is placed into the
        // engine's URL template at the %s marker.
        if (action != null && action.equals(Intent.ACTION_WEB_SEARCH)) {
            // Request to launch a web search.
            String engineUrl = SearchEngines.getSearchUrl();
            String searchUrl = URLUtil.composeSearchUrl(
                    pendingIntent.getStringExtra(SearchManager.QUERY),
                    engineUrl,
                    "%s");
            EventPoster.postEvent(EventConstants.EVT_PAGE_LOAD_URL, searchUrl, null, null);
        } else if (url != null) {
            String uri = url.toString();
            EventPoster.postEvent(EventConstants.EVT_PAGE_LOAD_URL, uri, null, null);
        }
        pendingIntent = null;
    }

    /**
     * Holds the web fragments; EVT_FUNCTION_FULLSCREEN switches its bottom margin between 0 and
     * the bottom bar height.
     */
    @Bind(R.id.fragment_web_container)
    FrameLayout fragment_web_container;
}
