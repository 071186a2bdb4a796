/*
 * Shows the current tab's web view under an address bar and reacts to app-wide events that arrive
 * through onEvent. A tab-switch event moves the current tab's MixedWebView into frameLayout and
 * points the address bar at it. Page events update the title, the progress and the refresh
 * spinner. Function events drive back, forward, home, fullscreen, page and image saving, video
 * sniffing, the ad-block whitelist and VPN prompts. Many handlers respond by posting further
 * events through EventPoster, so navigation runs as a chain: for example, back with no history
 * closes the tab and posts a tab switch, which attaches the next tab's view. Most handlers use
 * webView directly, so it is expected to have been set by a tab-switch event first.
 */
package com.melrara.browser.activity.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbebex.webviewsdk.webview_compats.IURLUtil;
import com.elbebex.webviewsdk.webview_compats.IValueCallback;
import com.elbebex.webviewsdk.webview_compats.IWebHistoryItem;
import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.api.utils.SystemInfoUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.activity.settings.SettingActivity;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.activity.tab.TabPage;
import com.melrara.browser.activity.tab.SaveImageCallback;
import com.melrara.browser.activity.tab.SaveWebCallback;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.AdvBlockWhite;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.AdvBlockWhiteDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.service.VpnConnectService;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.PermissionHelper;
import com.melrara.browser.utils.UrlUtils;
import com.melrara.browser.view.AddressBar;
import com.melrara.browser.view.dialog.AdBlockPopupDialog;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.browser.view.dialog.DialogListItem;
import com.melrara.browser.view.dialog.HistoryStackPopup;
import com.melrara.browser.webcore.MixedWebView;
import com.melrara.framework.download.DownloadManager2;
import com.melrara.framework.download.PrefsHelper;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;
import com.melrara.framework.util.ViewHelper;
import com.belvodor.util.NetworkUtils;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WebFragment extends BaseFragment {
    /**
     * The view fields below are filled by the view binder and set back to null when it unbinds.
     */
    @Bind(R.id.address_bar)
    AddressBar address_bar;
    @Bind(R.id.layout_webview_container)
    FrameLayout frameLayout;
    @Bind(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.iv_web_fullscreen)
    ImageView iv_web_fullscreen;
    @Bind(R.id.rl_web_container)
    RelativeLayout rl_web_container;
    /**
     * Shared tab registry, fetched in initView. Tab lookups, closing, creating and clearing tabs
     * all go through it.
     */
    private TabManager tabManager;

    /**
     * The web view currently attached to frameLayout. It is replaced on each tab switch and is
     * paused, resumed and destroyed along with this fragment.
     */
    public MixedWebView webView = null;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    AlertDialog networkDialog;
    /**
     * Non-null while a VPN consent dialog exists. VpnConsentDialogTask checks it so it does not
     * open a second dialog. Dismissing the dialog or hiding the fragment sets it back to null.
     */
    CustomDialog vpnDialog = null;

    /**
     * Tag that onHiddenChanged uses to find the tips view inside frameLayout and remove it.
     */
    private final String autoVpnTipsTag = "autoVpnTips";
    private ObjectAnimator autoVpnTipsAnimator = null;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public final void initView(View rootView) {
        tabManager = TabManager.getInstance(getActivity());
        // Pulling down reports the action and reloads the attached page. The spinner is stopped
        // later by a progress-100, page-finished or stop event.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                StatsReporter.report("lsbr_pullmenu_refresh");
                webView.refresh();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.blue_color);
        // The starting state comes from the swipe-refresh setting. onResume applies it again, and
        // the gesture detector switches it on or off for each touch.
        swipeRefreshLayout.setEnabled(settings.isSwipeRefresh());
    }

    @Override
    public final void hideFragment() {
        super.hideFragment();
        // address_bar is null once the binder has unbound, hence the check.
        if (address_bar != null) {
            // The ad-block icon is hidden whenever the page view is hidden. The ad-block info
            // event shows it again.
            address_bar.showAdBlockIcon(false);
        }
    }

    /**
     * Follows the same decision as event 2001. With history it posts 2001 to step back. Otherwise
     * it closes a non-home or window tab and posts 2006 to attach the next tab's view.
     * backNotHandled becomes true only for a home tab with no history, and it is set on every path
     * before super.handleBackPressed() runs.
     */
    @Override
    public final boolean handleBackPressed() {
        // With no web view there is no history to step through, so the press is reported as
        // unhandled.
        if (webView == null) {
            LogUtil.logDebug("onBackPressed  webview  is null");
            return false;
        }
        if (webView.canGoBack()) {
            // Posting the event instead of calling goBack here lets the back handler check whether
            // the entry it lands on is the home page.
            EventPoster.postEvent(EventConstants.EVT_FUNCTION_GO_BACK, null, null, null);
            backNotHandled = false;
        } else {
            final TabPage currentTab = tabManager.getCurrentTab();

            if (currentTab != null && (currentTab.notHome || currentTab.windowTag)) {
                tabManager.closeCurrentTab();
                EventPoster.postEvent(EventConstants.EVT_FUNCTION_TAB_SWITCH, null, null, null);
                backNotHandled = false;
            } else {
                backNotHandled = true;
            }
        }
        return super.handleBackPressed();
    }

    @Override
    public final void showFragment() {
        super.showFragment();
        // In fullscreen mode the fullscreen event hides the bar. Otherwise the bar is brought back
        // right away through a zero-length animation.
        if (UserSettings.getInstance().isFullscreen()) {
            EventPoster.postEvent(EventConstants.EVT_FUNCTION_FULLSCREEN, null, null, null);
        } else {
            showAddressBar(false);
        }
        // Closes the fragments named by these two classes when the page view comes forward.
        closeFragments(IntactFirstFragment.class.getName(), MinHomeFragment.class.getName());
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        // The base class sees every event first. The switch below then handles the events this
        // fragment needs and ignores the rest.
        super.onEvent(eventInfo);
        switch (eventInfo.getId()) {
            // Both page start and page finish refresh the bar from the attached view. Page finish
            // also stops the spinner.
            case EventConstants.EVT_PAGE_START:
                if (address_bar != null) {
                    address_bar.updateAddressBar();
                }
                break;
            case EventConstants.EVT_PAGE_LOAD_URL: {
                // guessUrl turns typed text into a loadable URL. When it yields nothing, no page
                // is loaded, but the fragment is still shown.
                String realUrl = IURLUtil.guessUrl(eventInfo.getMsg());
                if (!TextUtils.isEmpty(realUrl)) {
                    address_bar.setText(realUrl);
                    webView.loadUrl(realUrl);
                }
                showFragment();
                break;
            }
            // Reload and stop both act on the attached view. Stop also ends the pull-to-refresh
            // spinner.
            case EventConstants.EVT_PAGE_RELOAD:
                webView.refresh();
                break;
            case EventConstants.EVT_PAGE_STOP:
                webView.stopLoading();
                stopRefreshing();
                break;
            // An empty title is ignored, so the bar keeps its last text.
            case EventConstants.EVT_PAGE_RECEIVED_TITLE:
                if (!TextUtils.isEmpty(eventInfo.getMsg())) {
                    address_bar.setText(eventInfo.getMsg());
                }
                break;
            case EventConstants.EVT_PAGE_PROGRESS_CHANGED:
                // The event object carries the percentage as a boxed Integer. Reaching 100 also
                // stops the spinner.
                int progress = (int) eventInfo.getObj();
                address_bar.setProgress(progress);
                if (progress == 100) {
                    stopRefreshing();
                }
                break;
            case EventConstants.EVT_PAGE_FINISHED:
                if (address_bar != null) {
                    address_bar.updateAddressBar();
                }

                stopRefreshing();
                break;
            // Touch-up hides the bar and touch-down shows it again. Neither runs in fullscreen
            // mode, where the bar is gone.
            case EventConstants.EVT_PAGE_TOUCH_UP:
                if (!UserSettings.getInstance().isFullscreen()) {
                    // The hide animation starts only when the bar is fully shown, at offset 0, so
                    // repeated touch-ups do not restart it.
                    if (address_bar.getTranslationY() == 0) {
                        // Slides the bar up by its height minus 2 dp, which leaves a 2 dp strip
                        // visible. For example, a 96 px bar on a density-2 screen ends at -92 px.
                        ValueAnimator hideAnimator = ValueAnimator.ofFloat(0,
                                -(ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.address_bar_height) - ScreenUtils.dpToPx(2)));
                        hideAnimator.setDuration(250);
                        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                address_bar.setTranslationY(value);

                                // The top padding follows the bar: its height plus the negative
                                // offset. In the example above it ends at 96 + -92 = 4 px, so the
                                // content sits just under the strip.
                                int pd = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.address_bar_height) + (int) value;
                                rl_web_container.setPadding(0, pd, 0, 0);
                            }
                        });
                        hideAnimator.start();
                    }
                }
                break;
            case EventConstants.EVT_PAGE_TOUCH_DOWN:
                if (!UserSettings.getInstance().isFullscreen()) {
                    showAddressBar(true);
                }
                break;
            case EventConstants.EVT_FUNCTION_TAB_SWITCH: {
                // The tab manager has already changed the current tab, and this brings the
                // fragment in line with it. The view is re-parented only when it differs, so the
                // same view is never removed and added again.
                MixedWebView nextView = tabManager.getCurrentTab().webView;
                if (nextView != webView) {
                    webView = nextView;
                    if (tabManager.getCurrentTab() != null && !TextUtils.isEmpty(tabManager.getCurrentTab().getDisplayTitle())) {
                        address_bar.setText(tabManager.getCurrentTab().getDisplayTitle());
                    }

                    frameLayout.removeAllViews();
                    frameLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }

                // The listener is set on every switch, not only when the view changes, so touches
                // on the current view always pass through the gesture detector that controls
                // pull-to-refresh.
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        // The detector's return value decides whether the touch is consumed. For
                        // example, onScroll returns true for a downward drag along the left edge.
                        v.performClick();
                        return gestureDetector.onTouchEvent(ev);
                    }
                });

                // The bar is pointed at the current view even when the view did not change, and it
                // then copies that tab's title and progress.
                address_bar.setMixedWebView(nextView);
                address_bar.setText(tabManager.getCurrentTab().getDisplayTitle());
                address_bar.setProgress(webView.getProgress());

                // A tab that has already finished loading should not keep the spinner running from
                // the previous tab.
                if (webView.getProgress() == 100) {
                    stopRefreshing();
                }

                // The bundled home page hides the page view. Any other URL shows it.
                if ("file:///android_asset/page/home.html".equals(webView.getRealUrl())) {
                    hideFragment();
                } else {
                    showFragment();
                }
                break;
            }
            // Adding a background tab needs no change to the attached view.
            case EventConstants.EVT_FUNCTION_ADD_BACKGROUND_TAB:
                break;
            // Video sniffing. On a non-wifi connection with the wifi-only preference on, the user
            // sees a data-network dialog first.
            case EventConstants.EVT_FUNCTION_SNIFF_VIDEO: {
                // The dialog appears only when the wifi-only preference is on (it defaults to
                // true), a network is connected and that network is not wifi. Otherwise detection
                // starts at once with isMobile set to false.
                if (PrefsHelper.getBoolean(getActivity(), "WIFI_REQUIRED", true)
                        && NetworkUtils.isNetworkConnected(getActivity()) && FileDownloadUtils.isNetworkNotOnWifiType()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.download_data_network_dialog, null, false);
                    builder.setView(dialogView);

                    String message = getActivity().getString(R.string.tips_data_network_message_without_size);
                    TextView messageView = (TextView) dialogView.findViewById(R.id.message);
                    messageView.setText(message);
                    final CheckBox box = (CheckBox) dialogView.findViewById(R.id.cb_not_alert);
                    ViewHelper.initCheckBox(box);
                    dialogView.findViewById(R.id.tv_not_alert).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            box.setChecked(!box.isChecked());
                        }
                    });
                    dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        // Both buttons run detection. Cancel passes true and OK passes false as
                        // the isMobile flag, which is handed on to the downloader.
                        @Override
                        public void onClick(View v) {
                            networkDialog.dismiss();
                            detectVideos(true);
                        }
                    });
                    dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            networkDialog.dismiss();

                            // Ticking the box turns the wifi-only preference off, so this dialog
                            // is skipped on later sniffs.
                            if (box.isChecked()) {
                                PrefsHelper.putBoolean(getContext(), "WIFI_REQUIRED", false);
                            }
                            detectVideos(false);
                        }
                    });

                    networkDialog = builder.create();
                    networkDialog.show();
                    CommonUtils.setDialogLayout(networkDialog);
                } else {
                    detectVideos(false);
                }
                break;
            }
            // Saves the current tab as an .mht page archive, but only after storage permission is
            // granted.
            case EventConstants.EVT_FUNCTION_SAVE_PAGE: {
                TabPage currentTab = tabManager.getCurrentTab();
                if (currentTab != null) {
                    if (currentTab.webView != null) {
                        final Context context = currentTab.webView.getContext();
                        // The file is named after the tab's display title inside the configured
                        // download folder. For example, the title News becomes
                        // downloadPath/News.mht.
                        final String saveName = currentTab.getDisplayTitle() + ".mht";
                        final String filePath = PrefsHelper.getDownloadPath(context) + File.separator + saveName;
                        final String url = currentTab.webView.getUrl();
                        // The callback does the actual write once permission is granted. The
                        // view's context is cast to Activity for the permission request.
                        PermissionHelper.requestPermission((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new SaveWebCallback(currentTab, context, saveName, url, filePath));
                    }
                }

                break;
            }
            case EventConstants.EVT_FUNCTION_SAVE_IMAGE: {
                TabPage currentTab = tabManager.getCurrentTab();
                String url = eventInfo.getMsg();
                // Nothing happens when there is no current tab or the image URL is empty.
                if (currentTab != null && !TextUtils.isEmpty(url)) {
                    if (currentTab.webView != null) {
                        Context context = currentTab.webView.getContext();
                        PermissionHelper.requestPermission((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new SaveImageCallback(currentTab, context, url));
                    }
                }
                break;
            }
            // Switches between fullscreen and normal layout.
            case EventConstants.EVT_FUNCTION_FULLSCREEN:
                boolean isFull = true;
                // Only an explicit Boolean false leaves fullscreen. A null or any other object
                // means enter fullscreen. The fullscreen icon posts false.
                if (eventInfo.getObj() != null && eventInfo.getObj() instanceof Boolean && !(Boolean) eventInfo.getObj()) {
                    isFull = false;
                }

                // Entering fullscreen also requires the user setting. Otherwise the bar is reset
                // to offset 0 and shown, and the container is padded by the full bar height.
                if (UserSettings.getInstance().isFullscreen() && isFull) {
                    address_bar.setVisibility(View.GONE);
                    iv_web_fullscreen.setVisibility(View.VISIBLE);
                    rl_web_container.setPadding(0, 0, 0, 0);
                } else {
                    address_bar.setTranslationY(0);
                    address_bar.setVisibility(View.VISIBLE);
                    iv_web_fullscreen.setVisibility(View.GONE);
                    rl_web_container.setPadding(0, ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.address_bar_height), 0, 0);
                }
                break;
            // A page needs the VPN: the fragment either asks the user for consent or starts the
            // service.
            case EventConstants.EVT_PAGE_REQUIRE_VPN: {
                // VpnService.prepare returns an Intent while VPN consent has not been granted, and
                // null once it has.
                boolean needCreate = VpnService.prepare(AppContextHolder.getInstance().context) != null;
                if (needCreate) {
                    // The dialog is shown after 100 ms on the main handler. The task checks again
                    // that the activity is alive and that no dialog is already open.
                    BrowserApp.getMainHandler().postDelayed(new VpnConsentDialogTask(this), 100);
                } else {
                    // The service's full class name is built from its package and simple name for
                    // the running check, so a service that is already running is not started
                    // again.
                    boolean isVpnServiceRunning = SystemInfoUtils.isServiceRunning(VpnConnectService.class.getPackage().getName() + "." + VpnConnectService.class.getSimpleName());
                    if (!isVpnServiceRunning) {
                        Intent intent = new Intent(getActivity(), VpnConnectService.class);
                        // Source value 3 is the same one the consent dialog passes when it starts
                        // the service.
                        intent.putExtra("from", 3);
                        getActivity().startService(intent);
                    }
                }
                break;
            }
            // Both VPN state events only refresh the VPN indicator in the bar.
            case EventConstants.EVT_FUNCTION_VPN_CONNECTED:
            case EventConstants.EVT_FUNCTION_VPN_DISCONNECT:
                if (address_bar != null) {
                    address_bar.updateVpnMode();
                }
                break;
            // Back navigation. It follows the same decision as handleBackPressed and adds the
            // return to the home page.
            case EventConstants.EVT_FUNCTION_GO_BACK:
                // Without a web view the event is dropped.
                if (webView == null) return;
                if (webView.canGoBack()) {
                    // goBack returns the entry it moved to. If that entry is the home page,
                    // GO_HOME is posted with that URL, and the GO_HOME handler then only hides the
                    // page view because the URL already matches. Otherwise the entry's title, or
                    // its URL when the title is empty, is posted so the bar updates.
                    IWebHistoryItem item = webView.goBack();
                    if ("file:///android_asset/page/home.html".equals(item.getUrl())) {
                        EventPoster.postEvent(EventConstants.EVT_FUNCTION_GO_HOME, "file:///android_asset/page/home.html", null, null);
                    } else {
                        EventPoster.postEvent(EventConstants.EVT_PAGE_RECEIVED_TITLE, TextUtils.isEmpty(item.getTitle()) ? item.getUrl() : item.getTitle(), null, null);
                        showFragment();
                    }
                } else {
                    TabPage currentTab = tabManager.getCurrentTab();
                    if (currentTab != null && (currentTab.notHome || currentTab.windowTag)) {
                        tabManager.closeCurrentTab();

                        EventPoster.postEvent(EventConstants.EVT_FUNCTION_TAB_SWITCH, null, null, null);
                    } else {
                        // If the view is already on the home page there is nothing to do.
                        // Otherwise GO_HOME is posted with no message, so that handler checks the
                        // view's own URL and loads the home page.
                        if (!"file:///android_asset/page/home.html".equals(webView.getUrl())) {
                            EventPoster.postEvent(EventConstants.EVT_FUNCTION_GO_HOME, null, null, null);
                        }
                    }
                }
                break;
            // Forward navigation, handled like back but with no fallback when no forward entry
            // exists.
            case EventConstants.EVT_FUNCTION_GO_FORWARD:
                if (webView.canGoForward()) {
                    IWebHistoryItem forward = webView.goForward();
                    if ("file:///android_asset/page/home.html".equals(forward.getUrl())) {
                        EventPoster.postEvent(EventConstants.EVT_FUNCTION_GO_HOME, "file:///android_asset/page/home.html", null, null);
                    } else {
                        EventPoster.postEvent(EventConstants.EVT_PAGE_RECEIVED_TITLE, TextUtils.isEmpty(forward.getTitle()) ? forward.getUrl() : forward.getTitle(), null, null);
                        showFragment();
                    }
                }
                break;
            case EventConstants.EVT_FUNCTION_UPDATE_ADDRESSBAR: {
                if (address_bar != null) {
                    Object obj = eventInfo.getObj();
                    // The bar is refreshed only when the event's view belongs to the current tab,
                    // so a background tab cannot overwrite it.
                    if (obj instanceof MixedWebView && tabManager.isCurrentView((MixedWebView) obj)) {
                        address_bar.updateAddressBar();
                    }
                    String msg = eventInfo.getMsg();
                    // The message adblock_off, in any letter case, also refreshes the ad-block
                    // icon.
                    if (!TextUtils.isEmpty(msg) && msg.equalsIgnoreCase("adblock_off")) {
                        address_bar.updateAdBlockIcon();
                    }
                }
                break;
            }
            // Shows the ad-block icon that hideFragment hid.
            case EventConstants.EVT_FUNCTION_UPDATEADBLOCKINFO:
                if (address_bar != null) {
                    address_bar.showAdBlockIcon(true);
                }
                break;
            case EventConstants.EVT_FUNCTION_QUICK_BACKORFORWARD: {
                // The event object is the chosen history entry. It is handled the same way as the
                // entry reached by a back or forward step.
                IWebHistoryItem item = (IWebHistoryItem) eventInfo.getObj();
                if ("file:///android_asset/page/home.html".equals(item.getUrl())) {
                    EventPoster.postEvent(EventConstants.EVT_FUNCTION_GO_HOME, "file:///android_asset/page/home.html", null, null);
                } else {
                    EventPoster.postEvent(EventConstants.EVT_PAGE_RECEIVED_TITLE, TextUtils.isEmpty(item.getTitle()) ? item.getUrl() : item.getTitle(), null, null);
                    showFragment();
                }
                break;
            }
            case EventConstants.EVT_FUNCTION_LONG_GO_BACK:
                // Type 0 lists back history and type 1 lists forward history. The event object is
                // the view the popup is anchored to.
                showHistoryPopup(webView, (View) eventInfo.getObj(), 0);
                break;
            case EventConstants.EVT_FUNCTION_LONG_GO_FORWARD:
                showHistoryPopup(webView, (View) eventInfo.getObj(), 1);
                break;
            case EventConstants.EVT_FUNCTION_GO_HOME:
                // With no message, the check uses the view's current URL. The home page is loaded
                // only when the view is not already on it, and the page view is hidden in both
                // cases.
                String startUrl = TextUtils.isEmpty(eventInfo.getMsg()) ? webView.getUrl() : eventInfo.getMsg();
                if (!"file:///android_asset/page/home.html".equals(startUrl)) {
                    webView.loadUrl("file:///android_asset/page/home.html");
                }
                hideFragment();
                break;
            case EventConstants.EVT_FUNCTION_VPN_AUTO_CONNECTED: {
                // This local variable shadows the field, so the delayed task resumes the same view
                // it paused even if the tab changes in the meantime.
                final MixedWebView webView = TabManager.getInstance(getActivity()).getCurrentTab().webView;
                if (webView != null) {
                    // Caching is turned off and the view is paused. After one second the view is
                    // resumed and a reload is posted, but only if the activity is still running.
                    webView.setCacheEnabled(false);
                    webView.pause();
                    BrowserApp.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                webView.resume();
                                EventPoster.postEvent(EventConstants.EVT_PAGE_RELOAD, null, null, null);
                            }
                        }
                    }, 1000);
                }
                break;
            }
            case EventConstants.EVT_FUNCTION_VPN_AUTO_TIPS:
                if (tabManager != null && tabManager.getCurrentTab() != null) {
                    getActivity();
                    new co.allconnected.lib.a_2();
                }
                break;
            // Ad-block popup, anchored to the address bar.
            case EventConstants.EVT_FUNCTION_ADV_POP: {
                final AdBlockPopupDialog addressBarPopupDialog = new AdBlockPopupDialog(getActivity(), webView);
                addressBarPopupDialog.setOnAdBlockPopupItemListener(new AdBlockPopupDialog.OnAdBlockPopupItemListener() {
                    @Override
                    public void onAdBlockPopupItem(int index) {
                        // Index 4 opens settings with from set to adv_invoke. Index 3 toggles the
                        // current host in the ad-block whitelist. Other indexes do nothing here.
                        switch (index) {
                            case 4:
                                Intent settingIntent = new Intent(getContext(), SettingActivity.class);
                                settingIntent.putExtra("from", "adv_invoke");
                                startActivity(settingIntent);
                                StatsReporter.report("lsbr_addressbar_more");
                                break;
                            case 3: {
                                TabPage tabPage = TabManager.getInstance(getActivity()).getCurrentTab();
                                final MixedWebView webView = tabPage.webView;
                                final String hostName = Uri.parse(webView.getUrl()).getHost();

                                AdvBlockWhite advBlockWhite = AdvBlockWhiteDao.getInstance().findByHostName(hostName);

                                addressBarPopupDialog.dismiss();

                                // Toggle: with no entry, one is added and status 1 is reported. An
                                // existing entry is deleted by its id and status 2 is reported.
                                // The page is reloaded in both cases.
                                if (advBlockWhite == null) {
                                    StatsReporter.report("lsbr_addressbar_adnomore", "status", "1");
                                    AdvBlockWhite tmpAdvBlockWhite = new AdvBlockWhite();
                                    tmpAdvBlockWhite.setHostName(hostName);

                                    AdvBlockWhiteDao.getInstance().insert(tmpAdvBlockWhite);

                                    ToastUtils.show(AppContextHolder.getInstance().context, R.string.adv_white_list_add_one_success);
                                } else {
                                    StatsReporter.report("lsbr_addressbar_adnomore", "status", "2");
                                    AdvBlockWhiteDao.getInstance().deleteById(advBlockWhite.getId());

                                    ToastUtils.show(AppContextHolder.getInstance().context, R.string.adv_white_list_remove_one_success);
                                }
                                webView.refresh();
                                break;
                            }
                        }
                    }
                });
                addressBarPopupDialog.show(address_bar);
                StatsReporter.report("lsbr_addressbar_ad");
                break;
            }
            case EventConstants.EVT_GLOBAL_SWITCH_PRIVACY: {
                // Switching privacy mode drops every tab and opens a single home tab. The bar then
                // shows the new mode.
                tabManager.removeAllTabs();
                tabManager.createTab("file:///android_asset/page/home.html");
                if (address_bar != null) {
                    address_bar.updatePrivacyMode();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * type selects the direction passed to the popup (0 for back, 1 for forward) and which stat is
     * reported.
     */
    private void showHistoryPopup(MixedWebView webView, View anchor, int type) {
        HistoryStackPopup historyStackPopup = new HistoryStackPopup(getContext(), webView, type);
        historyStackPopup.show(anchor);
        if (type == 0) {
            StatsReporter.report("lsbr_longpress_back");
        } else if (type == 1) {
            StatsReporter.report("lsbr_longpress_foward");
        }
    }

    private void detectVideos(final boolean isMobile) {
        // Uses the current tab's view, not the webView field.
        final MixedWebView webView = TabManager.getInstance(getActivity()).getCurrentTab().webView;
        try {
            // Any exception while reading the domain stops detection without a message.
            String domain = UrlUtils.getBaseDomainOf(webView.getUrl());
            // A base domain containing the fixed host string checked here gets a refusal toast,
            // and no script runs.
            if (domain != null && !TextUtils.isEmpty(domain) && domain.contains("youtube.com")) {
                ToastUtils.show(AppContextHolder.getInstance().context, R.string.video_detected_disallow_download);
                return;
            }
        } catch (Exception e) {
            return;
        }

        // A zero delay still defers the script to the view's message queue, so it runs after the
        // current event has returned.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputStream is;
                try {
                    is = BrowserApp.getInstance().getAssets().open("videocheck.js");
                    // The size reported by available() sets the buffer length for a single read,
                    // and the bytes are decoded as UTF-8.
                    int size = is.available();

                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    String script = new String(buffer, "utf8");
                    is.close();

                    // On API 19 and above the script's return value reaches the callback. Below
                    // that, the script is only run through loadUrl and no result is handled.
                    if (Build.VERSION.SDK_INT >= 19) {
                        webView.evaluateJavascript(script, new IValueCallback() {
                            @Override
                            public void onReceiveValue(Object result) {
                                final String value = (String) result;
                                com.belvodor.http.BelvodorLog.debug("qxmcheckurl" + value);
                                // The result arrives as JSON text. A result that is a pair of
                                // empty quotes, an empty string or an empty array leads to the
                                // no-video toast.
                                if (!TextUtils.isEmpty(value) && !value.equals("\"\"")) {
                                    JSONArray json = JSON.parseArray(value);
                                    if (json == null || json.size() == 0) {
                                        ToastUtils.show(AppContextHolder.getInstance().context, R.string.video_detected_no_video_retry);
                                        return;
                                    }

                                    List<String> fileNames = new ArrayList<>();
                                    final List<DialogListItem> items = new ArrayList<>();
                                    for (int i = 0; i < json.size(); i++) {
                                        DialogListItem listItem = new DialogListItem();
                                        VideoInfo info = new VideoInfo();

                                        JSONObject jsonObject = (JSONObject) json.get(i);
                                        info.title = jsonObject.getString("title");
                                        info.type = jsonObject.getString("type");
                                        String videoUrl = jsonObject.getString("url");
                                        // Entries without a URL are skipped, so the item list can
                                        // be shorter than the array. A result with no usable URL
                                        // falls through to the no-video toast at the end.
                                        if (!TextUtils.isEmpty(videoUrl)) {
                                            info.url = videoUrl;
                                            listItem.url = videoUrl;

                                            //取得video名称
                                            String videoName = UrlUtils.guessFileName(info.url);
                                            jsonObject.put("fileName", videoName);
                                            info.fileName = jsonObject.getString("fileName");
                                            // When the URL yields no file name, the title is used
                                            // instead. If the title is also empty, the current
                                            // time in milliseconds becomes the name.
                                            if (TextUtils.isEmpty(info.fileName)) {
                                                info.fileName = TextUtils.isEmpty(info.title) ? "" + System.currentTimeMillis() : info.title;
                                            }

                                            listItem.videoName = info.fileName;
                                            listItem.mediaType = info.type;
                                            fileNames.add(info.fileName);

                                            com.belvodor.http.BelvodorLog.debug("qxmcheckurl:" + info.title + "," + info.url);
                                            items.add(listItem);
                                        }
                                    }

                                    // Several videos open a multi-select dialog. A single video is
                                    // downloaded right after permission is granted.
                                    if (items.size() > 1) {
                                        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                        String title = ResourceUtils.getResources().getString(R.string.video_detected_pop_title);
                                        builder.setTitle(title);
                                        builder.setConfirmButton(R.string.base_download, new CustomDialog.OnDialogConfirmClickListener() {
                                            @Override
                                            public void confirm(CustomDialog dialog) {
                                                // Each ticked item gets its own permission request
                                                // and download. With nothing ticked, the dialog
                                                // stays open and shows the title text as a hint.
                                                boolean hasSelected = false;
                                                for (final DialogListItem item : items) {
                                                    if (item.isChecked) {
                                                        hasSelected = true;
                                                        PermissionHelper.requestPermission(getActivity(), new String[]{Manifest.permission
                                                                .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
                                                            @Override
                                                            public void onGranted() {
                                                                // The file goes to the configured download path.
                                                                // isMobile is the flag chosen before detection
                                                                // started.
                                                                DownloadManager2.getInstance().download(item.url, item.videoName, PrefsHelper.getDownloadPath(DownloadManager2.getInstance().context), null, isMobile);
                                                            }

                                                            @Override
                                                            public void onDenied() {

                                                            }
                                                        });
                                                    }
                                                }
                                                if (hasSelected) {
                                                    ToastUtils.show(getContext(), R.string.video_detected_ready_download);
                                                    dialog.dismiss();
                                                } else {
                                                    ToastUtils.show(getContext(), R.string.video_detected_pop_title);
                                                }
                                            }
                                        });
                                        builder.setCancleButton(R.string.base_cancel, new CustomDialog.OnDialogCancleClickListener() {
                                            @Override
                                            public void cancle(CustomDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });

                                        builder.setRecyclerData(items, null);
                                        builder.setIsMultiSelect(true);
                                        CustomDialog dialog = builder.create();
                                        dialog.show();
                                        // Returning here skips the no-video toast at the end of
                                        // the callback.
                                        return;
                                    } else if (items.size() == 1) {
                                        PermissionHelper.requestPermission(getActivity(), new String[]{Manifest.permission
                                                .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                DownloadManager2.getInstance().download(items.get(0).url, items.get(0).videoName, PrefsHelper.getDownloadPath(DownloadManager2.getInstance().context), null, isMobile);
                                                ToastUtils.show(AppContextHolder.getInstance().context, R.string.video_detected_ready_download);
                                            }

                                            @Override
                                            public void onDenied() {

                                            }
                                        });
                                        return;
                                    }
                                }
                                // Reached when the result is empty or no entry had a URL.
                                ToastUtils.show(AppContextHolder.getInstance().context, R.string.video_detected_no_video_retry);
                            }
                        });
                    } else {
                        // Below API 19 the script text is handed to loadUrl, so no result comes
                        // back to check.
                        webView.loadUrl(script);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * Slides the bar back from its hidden offset to 0. When animation is false the duration is 0,
     * so the bar jumps straight back.
     */
    private void showAddressBar(boolean animation) {
        // Same offset as the hide animation: the bar height minus 2 dp.
        int px = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.address_bar_height) - ScreenUtils.dpToPx(2);
        // The bar slides back only when it sits exactly at the hidden offset. A bar that is
        // mid-animation or already shown is left alone.
        if (address_bar.getTranslationY() == -px) {
            ValueAnimator translationAnimator = ValueAnimator.ofFloat(-px, 0);
            translationAnimator.setDuration(animation ? 250 : 0);
            translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    address_bar.setTranslationY(value);

                    // The padding again follows the offset and reaches the full bar height when
                    // the bar is back at 0.
                    int pd = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.address_bar_height) + (int) value;
                    rl_web_container.setPadding(0, pd, 0, 0);
                }
            });
            translationAnimator.start();
        }
    }

    /**
     * Ends the pull-to-refresh spinner. It is called on stop, page finish, progress 100 and a
     * switch to a tab that has finished loading.
     */
    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Click handler for the icon shown in fullscreen mode.
     */
    @OnClick({R.id.iv_web_fullscreen})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_web_fullscreen:
                // Posting false tells the fullscreen handler to leave fullscreen and show the bar
                // again.
                EventPoster.postEvent(EventConstants.EVT_FUNCTION_FULLSCREEN, null, false, null);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Removes the tips view and stops its animation when hidden. Clearing vpnDialog lets
        // VpnConsentDialogTask build a new one later.
        if (hidden && frameLayout.findViewWithTag(autoVpnTipsTag) != null) {
            View tipsView = frameLayout.findViewWithTag(autoVpnTipsTag);
            frameLayout.removeView(tipsView);
            autoVpnTipsAnimator.cancel();
        }
        if (vpnDialog != null) {
            vpnDialog.dismiss();
            vpnDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the attached view along with the fragment. onResume resumes it.
        if (webView != null) {
            webView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.resume();
        }

        // Applies the swipe-refresh setting again, since it may have changed while the fragment
        // was paused.
        swipeRefreshLayout.setEnabled(settings.isSwipeRefresh());
    }

    /**
     * Holds one parsed entry of the detection result while its values are copied into a dialog
     * item.
     */
    final class VideoInfo {
        String title;
        String type;
        String url;
        String fileName;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // Destroys only the view attached at that moment. Other tabs' views are not touched
            // here.
            webView.destroy();
        }
    }

    /**
     * Lets pull-to-refresh run only for downward drags that start and stay in the left fifth of
     * frameLayout.
     */
    GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onDown(MotionEvent e) {
            // The width is divided with integer division. For example, a 1080 px container gives
            // 216, so a touch-down at x 300 disables refresh before any scroll happens.
            if (e.getX() >= frameLayout.getWidth()/5) {
                // 如果手指触摸位置不在左侧五分之一区域内，禁用刷新功能
                swipeRefreshLayout.setEnabled(false);
            }
            // Returning false leaves the touch-down unconsumed.
            return false;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // With the setting off, refresh stays disabled whatever the gesture.
            if (!settings.isSwipeRefresh()) {
                swipeRefreshLayout.setEnabled(false);
                return false;
            }

            // distanceY is the last Y minus the current Y, so a positive value means the finger
            // moved up.
            if (distanceY > 0) {
                // 如果是向上滑，不处理
                return false;
            }

            if (e1.getX() < frameLayout.getWidth()/5 && e2.getX() < frameLayout.getWidth()/5) {
                // 如果是下拉，并且如果手指触摸区域小于总宽的五分之一，启用刷新功能
                swipeRefreshLayout.setEnabled(true);
                return true;
            }
            // 如果是下拉，并且如果手指触摸区域大于总宽的五分之一，禁用刷新功能
            swipeRefreshLayout.setEnabled(false);
            return false;
        }
    });

    /**
     * Runs on the main handler after the consent check. It keeps a reference to the fragment and
     * shows at most one consent dialog at a time.
     */
    static final class VpnConsentDialogTask implements Runnable {
        final WebFragment fragment;

        VpnConsentDialogTask(WebFragment fragment) {
            this.fragment = fragment;
        }

        public final void run() {
            // Does nothing when the activity is gone or finishing, or when a dialog is already
            // open.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.vpnDialog == null) {
                fragment.vpnDialog = new CustomDialog.Builder(fragment.getContext()).setView(ResourceUtils.inflate(R.layout.dialog_webpage_require_view)).setConfirmButton(R.string.web_dialog_confirm_text, new CustomDialog.OnDialogConfirmClickListener() {
                    public final void confirm(CustomDialog dialog) {
                        dialog.dismiss();
                        // Confirming starts the VPN service with source 3 and reports the consent.
                        Intent intent = new Intent(fragment.getActivity(), VpnConnectService.class);
                        intent.putExtra("from", 3);
                        fragment.getActivity().startService(intent);
                        StatsReporter.report("lsbr_whitevpn_permissionok");
                    }
                }).setCancleButton(R.string.base_cancel, null).setGravity(Gravity.CENTER).setCanceledOnTouchOutside(false).setOnDialogDismissListener(new VpnConsentDismissListener(this)).create();
                fragment.vpnDialog.show();
                StatsReporter.report("lsbr_whitevpn_permission");
            }
        }
    }

    /**
     * Forgets the VPN consent dialog once it is dismissed, so a later request can show a new one.
     */
    static final class VpnConsentDismissListener implements CustomDialog.OnDialogDismissListener {
        /**
         * The listener reaches the fragment through the task, which lets dismissal clear the
         * fragment's vpnDialog field.
         */
        final VpnConsentDialogTask task;

        VpnConsentDismissListener(VpnConsentDialogTask task) {
            this.task = task;
        }

        @Override
        public void onDismiss(CustomDialog dialog) {
            // With the field cleared, the next VPN request can build a new dialog.
            task.fragment.vpnDialog = null;
        }
    }
}
