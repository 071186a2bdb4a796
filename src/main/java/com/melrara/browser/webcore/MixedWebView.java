/*
 * FrameLayout that wraps one web engine view made by BrowserWebViewFactory, configures it from
 * user settings at construction, and forwards navigation, lifecycle and JavaScript calls to it. It
 * remembers the last URL it was asked to load, so that getUrl and refresh use that URL while the
 * engine shows the bundled home page. dispatchTouchEvent samples every touch to post
 * scroll-direction and fullscreen events and to place the context menu. A long press on an image
 * or link goes through requestFocusNodeHref to the main-thread menuHandler, which opens a
 * MenuDialog whose choices post events, open tabs or copy the link. After destroy the engine
 * reference is null: the null-checked getters then return defaults, and the methods without a
 * check must not be called.
 */
package com.melrara.browser.webcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elbebex.webviewsdk.BrowserWebViewFactory;
import com.elbebex.webviewsdk.webview_compats.IValueCallback;
import com.elbebex.webviewsdk.webview_compats.IWebHistoryItem;
import com.elbebex.webviewsdk.webview_compats.IWebSettings;
import com.elbebex.webviewsdk.webview_compats.IWebView;
import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ClipboardUtils;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.view.ErrorPageView;
import com.melrara.browser.view.dialog.MenuDialog;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the long-click listener of its own inner web view, which the constructor sets.
 */
public class MixedWebView extends FrameLayout implements View.OnLongClickListener {

    public static final String TAG = "MixedWebView";

    // 错误页面
    private View errorPageView = null;
    /**
     * Public and mutable, so callers add headers directly; loadUrl sends them only when the map is
     * non-empty.
     */
    public Map<String, String> requestHeaders = new HashMap<>();

    // 基于webkit 可替换内核
    public IWebView webView = null;

    /** 最近一次加载的地址 */
    private String currentUrl = null;

    /** 控制滑动参数 */
    int downY = -1;
    int downX = -1;
    /**
     * Last touch position in view coordinates, updated on every dispatched event; showLinkMenu
     * places the menu there.
     */
    private int touchX = 0;
    private int touchY = 0;
    /**
     * Minimum vertical travel, in pixels, before a gesture can post the fullscreen event.
     */
    private int touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    /**
     * 20 dp in pixels (60 px at density 3); a vertical move longer than this posts a page touch up
     * or down event.
     */
    private int longPressDistance = ScreenUtils.dpToPx(20.0F);

    /**
     * Ads blocked on the current page; other code raises it, and each navigation resets it.
     */
    int blockedAdvCounts = 0;

    private final String jsInterfaceName;

    /**
     * 内存模式
     */
    public boolean incognitoMode = false;

    /**
     * Set while a tab's saved state is being brought back; the first finished page ends it.
     */
    public boolean isRestoring = false;

    /**
     * Main-looper handler that receives the link data requested in onLongClick and shows the
     * matching menu.
     */
    private Handler menuHandler;

    /**
     * Kept so destroy can release it after detaching it from the web view.
     */
    private DownloadDelegate downloadListener;

    public MixedWebView(Context context) {
        this(context, null);
    }

    public MixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        jsInterfaceName = "browser";
        menuHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                // The engine may be destroyed, or the hit result gone, by the time the message is
                // handled, so both are checked again.
                if (webView != null && getHitTestResult() != null) {
                    List<String> itemList = new ArrayList<>();
                    // 100 is the what code onLongClick uses; obj carries the hit test type, and
                    // the data bundle carries the "url" and "src" keys.
                    if (message.what == 100) {
                        String linkUrl = (String) message.getData().get("url");
                        String imageUrl = (String) message.getData().get("src");
                        LogUtil.logInfo("web menu url=" + linkUrl);
                        LogUtil.logInfo("web menu src=" + imageUrl);
                        // When the press is not on a link, the image source takes its place, so a
                        // plain image still yields an address.
                        if (TextUtils.isEmpty(linkUrl)) {
                            linkUrl = imageUrl;
                        }
                        if (!TextUtils.isEmpty(linkUrl) && message.obj instanceof Integer) {
                            // Types 5 and 7 take the address from the hit test extra, while type 8
                            // uses the address from the message, which is the link or else the
                            // image source. Any other type shows nothing.
                            switch (((Integer) message.obj).intValue()) {
                                case 5:
                                    itemList.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.web_menu_image)));
                                    showLinkMenu(itemList, getHitTestResult().getExtra());
                                    return;
                                case 7:
                                    itemList.addAll(Arrays.asList(ResourceUtils.getResources().getStringArray(R.array.web_menu_anchor)));
                                    showLinkMenu(itemList, getHitTestResult().getExtra());
                                    return;
                                case 8:
                                    itemList.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.web_menu_anchor)));
                                    showLinkMenu(itemList, linkUrl);
                                    return;
                            }
                        }
                    }
                }
            }
        };
        // If the factory returns null, no settings or listeners are applied and only the
        // background below is set.
        webView = new BrowserWebViewFactory(getContext()).createWebView();
        if (webView != null) {
            // Remote debugging of page contents follows the inspect preference.
            if (getPreferences().isInspect()) {
                webView.setWebContentsDebuggingEnabled(true);
            } else {
                webView.setWebContentsDebuggingEnabled(false);
            }
            // Incognito state is read from settings once here; setForIncognitoMode below applies
            // it to the engine settings.
            this.incognitoMode = getPreferences().isIncognito();
            IWebSettings webWebSettings = webView.getSettings();
            webWebSettings.setJavaScriptEnabled(true);
            webWebSettings.setUseWideViewPort(true);
            webWebSettings.setLoadWithOverviewMode(true);
            webWebSettings.setNeedInitialFocus(true);
            webWebSettings.setSupportZoom(true);
            webWebSettings.setBuiltInZoomControls(true);
            // Pages may open new windows only when the open mode is 0.
            if (getPreferences().getOpenMode() == 0) {
                webWebSettings.setSupportMultipleWindows(true);
            } else {
                webWebSettings.setSupportMultipleWindows(false);
            }
            webWebSettings.setEnableSmoothTransition(true);
            webWebSettings.setPluginState(IWebSettings.PluginState.ON);
            webWebSettings.setDefaultZoom(IWebSettings.ZoomDensity.MEDIUM);
            webWebSettings.setRenderPriority(IWebSettings.RenderPriority.HIGH);
            webWebSettings.setDisplayZoomControls(false);
            webWebSettings.setAllowContentAccess(true);
            webWebSettings.setAllowFileAccess(true);
            webWebSettings.setDomStorageEnabled(true);
            webWebSettings.setDatabaseEnabled(true);
            // setMixedContentMode exists only from API 21, so older versions keep the engine
            // default.
            if (Build.VERSION.SDK_INT >= 21) {
                webWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            setForIncognitoMode(this.incognitoMode);
            // App cache and database files go to the app's private "cache" and "db" directories,
            // which getDir creates with mode 0 if they are absent.
            webWebSettings.setAppCachePath(webView.getCurrentWebView().getContext().getDir("cache", 0).getPath());
            // 5242880 bytes is 5 × 1024 × 1024, a 5 MB cap.
            webWebSettings.setAppCacheMaxSize(5242880);
            webWebSettings.setDatabasePath(webView.getCurrentWebView().getContext().getDir("db", 0).getPath());
            webWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // buildUserAgent first clears the agent to read the engine default, and its result is
            // written back here.
            webWebSettings.setUserAgentString(buildUserAgent());
            webView.getCookieManager().setAcceptCookie(true);
            webView.getCookieManager().setAcceptThirdPartyCookies(true);
            if (CommonUtils.isLoadImageEnabled()) {
                webWebSettings.setLoadsImagesAutomatically(true);
            } else {
                webWebSettings.setLoadsImagesAutomatically(false);
            }

            // The inner view must be focusable for input focus and long-clickable for onLongClick
            // to fire.
            webView.getCurrentWebView().setFocusable(true);
            webView.getCurrentWebView().setFocusableInTouchMode(true);
            webView.getCurrentWebView().setClickable(true);
            webView.getCurrentWebView().setLongClickable(true);

            webView.setWebChromeClient(new BrowserChromeClient(this));
            webView.setWebViewClient(new BrowserWebViewClient(this));
            // -1 is MATCH_PARENT for both sizes, so the engine view fills the frame.
            addView(webView.getCurrentWebView(), new FrameLayout.LayoutParams(-1, -1));

            webView.getCurrentWebView().setOnLongClickListener(this);

            downloadListener = new DownloadDelegate(getContext());
            webView.setDownloadListener(downloadListener);

            // Page script reaches WeatherCityJsInterface as the global browser object, for example
            // browser.changedCity().
            webView.addJavascriptInterface(new WeatherCityJsInterface(getContext()), "browser");
        }
        setBackgroundColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.white));
    }

    private void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    private void pauseTimers() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    /**
     * 加载url地址
     */
    public final void loadUrl(String url) {
        // A null or empty URL is ignored.
        if (!TextUtils.isEmpty(url)) {
            // Each new load starts from a clean state: the count is zeroed (with an address bar
            // event), the previous load is stopped and any error view is removed.
            this.resetBlockedAdvCounts();
            // Remembered so that getUrl and refresh can report or reload it while the engine shows
            // the bundled home page.
            this.currentUrl = url;
            this.stopLoading();
            this.showErrorPage(false);

            // Headers are sent only if at least one is set. Unlike the getters, this call has no
            // null check on webView.
            if (this.requestHeaders.size() <= 0) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, this.requestHeaders);
            }
        }
    }

    /**
     * A null callback discards the result, as showErrorPage does.
     */
    public final void evaluateJavascript(String script, IValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }

    /**
     * Items are matched by their localized text, not by position, so each menu array must hold
     * exactly the strings compared below; an item that matches none does nothing.
     */
    public final void showLinkMenu(List<String> items, String url) {
        MenuDialog menuDialog = new MenuDialog(this.getContext());
        // Anchored at the last touch point that dispatchTouchEvent recorded.
        menuDialog.show(this, this.touchX, this.touchY, items, new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                menuDialog.dismiss();
                String name = (String) items.get(i);
                String openImageName = ResourceUtils.getResources().getString(R.string.web_menu_open_image);
                if (name.equals(openImageName)) {
                    // The photo viewer is started by action string, limited to this app's own
                    // package, with the address in the "path" extra.
                    Intent intent = new Intent("com.melrara.browser.media.photo");
                    intent.setPackage(getContext().getPackageName());
                    intent.putExtra("path", url);
                    getContext().startActivity(intent);
                    return;
                }
                String saveImageName = ResourceUtils.getResources().getString(R.string.web_menu_save_image);
                if (name.equals(saveImageName)) {
                    EventPoster.postEvent(EventConstants.EVT_FUNCTION_SAVE_IMAGE, url);
                    return;
                }
                String shareImageName = ResourceUtils.getResources().getString(R.string.web_menu_share_image);
                if (name.equals(shareImageName)) {
                    CommonUtils.shareText(getContext(), "", url);
                    return;
                }
                String createTabName = MixedWebView.this.getContext().getString(R.string.web_menu_open_new_window);
                if (name.equals(createTabName)) {
                    // The tab capture event is posted before the new tab is created.
                    EventPoster.postEvent(EventConstants.EVT_FUNCTION_TAB_CAPTURE);
                    TabManager.getInstance(MixedWebView.this.getContext()).createTab(url);
                    return;
                }
                String backCreateTabName = MixedWebView.this.getContext().getString(R.string.web_menu_open_in_background);
                if (name.equals(backCreateTabName)) {
                    // Inserts the new tab after the current one; unlike the item above, it posts
                    // no capture event.
                    TabManager.getInstance(MixedWebView.this.getContext()).createTabAfterCurrent(url);
                    return;
                }
                String copyLinkName = MixedWebView.this.getContext().getString(R.string.web_menu_copy_link);
                if (name.equals(copyLinkName)) {
                    ClipboardUtils.copyText(url);
                    ToastUtils.show(getContext(), R.string.msg_copy_success);
                    return;
                }
                String saveCacheHttpImageName = MixedWebView.this.getContext().getString(R.string.web_menu_save_web);
                if (name.equals(saveCacheHttpImageName)) {
                    // Unlike the other items, this event carries no address.
                    EventPoster.postEvent(EventConstants.EVT_FUNCTION_SAVE_PAGE);
                }
            }
        });
    }

    public final void pageDown(boolean bottom) {
        webView.pageDown(bottom);
    }

    /**
     * Synchronized so that increments from several threads are not lost.
     */
    public final synchronized void incrementBlockedAdvCounts() {
        this.blockedAdvCounts++;
    }

    public final void pageUp(boolean top) {
        webView.pageUp(top);
    }

    /**
     * 继续，唤醒Timers、Javascript
     */
    public final void resume() {
        // Exceptions, including the NullPointerException raised after destroy, are logged rather
        // than thrown, so the caller's lifecycle step goes on.
        try {
            webView.onResume();
            resumeTimers();
        } catch (Exception e) {
            LogUtil.logError("web on resume error");
        }
    }

    /**
     * true swaps the page for the error view and false restores the page; the error view is built
     * once and then reused.
     */
    public final void showErrorPage(boolean flag) {
        if (this.errorPageView == null) {
            this.errorPageView = new ErrorPageView(this.getContext());
        }
        if (flag) {
            // After 100 ms a script empties the page body, so the failed page's content does not
            // stay behind the error view.
            this.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    MixedWebView.this.evaluateJavascript(
                            "document.body.innerHTML=\"\"", null);
                }
            }, 100);
            webView.getCurrentWebView().setVisibility(View.GONE);
            // Added only if not yet attached, since adding a view that already has a parent
            // throws.
            if (this.errorPageView.getParent() == null) {
                addView(this.errorPageView, new FrameLayout.LayoutParams(-1, -1));
                return;
            }
            return;
        }
        // Removing the error view when it is not a child does nothing, so this branch can run on
        // every load, as loadUrl and goBack do.
        removeView(this.errorPageView);
        webView.getCurrentWebView().setVisibility(View.VISIBLE);

    }

    /**
     * 暂停，暂停Timers、Javascript
     */
    public final void pause() {
        // Errors are handled as in resume.
        try {
            webView.onPause();
            pauseTimers();
        } catch (Exception e) {
            LogUtil.logError("web on onPause error");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Recorded for every event before dispatch, so the menu anchor is always current.
        this.touchX = (int) motionEvent.getX();
        this.touchY = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Positive when the finger moved down. Example: down at y=300 and up at y=400 with
                // longPressDistance 60 px gives 100, which posts the touch down event; up at y=200
                // gives -100 and posts touch up.
                float y = motionEvent.getY() - this.downY;
                if (y > this.longPressDistance) {
                    EventPoster.postEvent(EventConstants.EVT_PAGE_TOUCH_DOWN, null, null, null);
                } else if (y < -this.longPressDistance) {
                    EventPoster.postEvent(EventConstants.EVT_PAGE_TOUCH_UP, null, null, null);
                }
                // A vertical move beyond touch slop, in either direction, posts the fullscreen
                // event while fullscreen is on.
                if(Math.abs(y) > this.touchSlop) {
                    if (UserSettings.getInstance().isFullscreen()) {
                        EventPoster.postEvent(EventConstants.EVT_FUNCTION_FULLSCREEN, null, null, null);
                    }
                }
                break;
            // Start point of the gesture; ACTION_CANCEL is measured against it in the same way as
            // ACTION_UP.
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) motionEvent.getX();
                this.downY = (int) motionEvent.getY();
            default:
                break;
        }
        // The event always goes on to the children, so these checks never block scrolling or taps
        // on the page.
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * 页面刷新
     */
    public final void refresh() {
        // Same reset as in loadUrl before reloading.
        this.resetBlockedAdvCounts();
        this.stopLoading();
        this.showErrorPage(false);
        // Reloading the bundled home page would show it again, so the last requested URL is loaded
        // instead. Example: engine on the home asset with currentUrl set loads currentUrl; on any
        // other page it calls reload.
        if ("file:///android_asset/page/home.html".equals(webView.getUrl()) && !TextUtils.isEmpty(this.currentUrl)) {
            webView.loadUrl(this.currentUrl);
        } else {
            webView.reload();
        }
    }

    public final void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public final boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    /**
     * 获取tab自身的数据
     */
    public int getBlockedAdvCounts() {
        return this.blockedAdvCounts;
    }

    public Bitmap getFavicon() {
        if (webView != null) {
            return webView.getFavicon();
        }
        return null;
    }

    /**
     * Null after destroy, so callers must check it.
     */
    public IWebView.HitTestResult getHitTestResult() {
        if (webView != null) {
            return webView.getHitTestResult();
        }
        return null;
    }

    /**
     * 获取setting相关的值
     */
    public UserSettings getPreferences() {
        // The same shared settings object for every instance.
        return BrowserApp.getInstance().settings;
    }

    public int getProgress() {
        if (webView != null) {
            return webView.getProgress();
        }
        return 0;
    }

    /**
     * The engine's actual address, even when that is the bundled home page, unlike getUrl.
     */
    public String getRealUrl() {
        if (webView != null) {
            return webView.getUrl();
        }
        return null;
    }

    Map<String, String> getRequestHeaders() {
        return this.requestHeaders;
    }

    public String getTitle() {
        // The home page's title is hidden: both it and a destroyed engine give an empty string.
        if (webView != null && !TextUtils.equals(webView.getTitle(), "home.html")) {
            return webView.getTitle();
        }
        return "";
    }

    public String getUrl() {
        if (webView != null) {
            // Reports the last requested address instead of the home page asset address, which
            // matches refresh.
            if ("file:///android_asset/page/home.html".equals(webView.getUrl()) && !TextUtils.isEmpty(this.currentUrl)) {
                return this.currentUrl;
            }
            return webView.getUrl();
        }
        return null;
    }

    /**
     * Has no null check, so it must not be called after destroy.
     */
    public IWebSettings getWebSettings() {
        return webView.getSettings();
    }

    public final boolean canGoForward() {
        if (webView != null) {
            return webView.canGoForward();
        }
        return false;
    }

    /**
     * Returns the history entry that is current right after the call, or null if the engine is
     * gone or an exception is thrown.
     */
    public final IWebHistoryItem goBack() {
        try {
            if (webView != null) {
                this.resetBlockedAdvCounts();
                this.showErrorPage(false);
                webView.goBack();
                return webView.copyBackForwardList().getCurrentItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final IWebHistoryItem goForward() {
        try {
            if (webView != null) {
                this.resetBlockedAdvCounts();
                this.showErrorPage(false);
                webView.goForward();
                return webView.copyBackForwardList().getCurrentItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tears down in order: children removed, engine paused, JavaScript turned off, clients and
     * download listener cleared, then the delegate released and the engine destroyed. A second
     * call does nothing, since webView is then null.
     */
    public final void destroy() {
        if (webView != null) {
            this.removeAllViews();
            webView.onPause();
            // Timers are paused and loading stopped only on API 19 and above.
            if (Build.VERSION.SDK_INT >= 19) {
                webView.pauseTimers();
                webView.stopLoading();
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setDownloadListener(null);
            downloadListener.release();
            webView.destroy();
            // From here on, the null-checked methods return defaults.
            webView = null;
        }
    }

    public final void onRestoreFinished() {
        // Only clears the flag; nothing here reloads any state.
        this.isRestoring = false;
    }

    /**
     * A new page starts with no blocked ads and no error page.
     */
    public final void onPageLoadStarted() {
        this.resetBlockedAdvCounts();
        this.showErrorPage(false);
    }

    public final void resetBlockedAdvCounts() {
        this.blockedAdvCounts = 0;
        // Posts the address bar update with this view as its payload.
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_UPDATE_ADDRESSBAR, null, this, null);
    }

    public final void clearCache() {
        webView.clearCache(true);
    }

    public final String buildUserAgent() {
        // Clearing the agent first makes the default branch read the engine's base agent rather
        // than one set earlier, so " lsbrowser " is not appended twice on later calls.
        getWebSettings().setUserAgentString(null);
        String agent;
        // Choice 1 mimics an iPhone, 2 an iPad and 3 a desktop Windows browser; any other value
        // keeps the engine agent with a " lsbrowser " marker.
        if (UserSettings.getInstance().getAgentChoose() == 1) {
            agent = "Mozilla/5.0 (iPhone; CPU iPhone OS 12_0_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/12.0 Mobile/15E148 Safari/604.1";
        } else if (UserSettings.getInstance().getAgentChoose() == 2) {
            agent = "Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/604.1.32 (KHTML, like Gecko) Version/11.0 Mobile/15A337 Safari/604.1";
        } else if (UserSettings.getInstance().getAgentChoose() == 3) {
            agent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.80 Safari/537.36";
        } else {
            agent = getWebSettings().getUserAgentString();
            agent += " lsbrowser ";
        }
        return agent;
    }

    @Override
    public boolean onLongClick(View view) {
        // The return value tells the framework whether the long press was consumed; false lets the
        // engine's own handling go on.
        try {
            IWebView.HitTestResult result = getHitTestResult();
            if (result == null) {
                return false;
            }
            int type = result.getType();
            // Type 0 gives no menu, and type 9 is consumed without a menu.
            if (type == 0) {
                return false;
            }
            if (type == 9) {
                return true;
            }
            if (webView == null) {
                return false;
            }

            Message msg;
            IWebView iWebView;

            // Only types 5, 7 and 8 request link data; the type travels in obj so that menuHandler
            // can choose the menu.
            switch (type) {
                case 5:
                    msg = menuHandler.obtainMessage(100, Integer.valueOf(5));
                    iWebView = webView;
                    break;
                case 7:
                    msg = menuHandler.obtainMessage(100, Integer.valueOf(7));
                    iWebView = webView;
                    break;
                case 8:
                    msg = menuHandler.obtainMessage(100, Integer.valueOf(8));
                    iWebView = webView;
                    break;
                default:
                    return false;
            }
            // The engine fills msg with the link data and sends it to menuHandler, which shows the
            // menu; this method still returns false.
            iWebView.requestFocusNodeHref(msg);

        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return false;
    }

    /**
     * true uses normal cache rules and false bypasses the cache; this overwrites the mode that
     * setForIncognitoMode set, so the last call wins.
     */
    public void setCacheEnabled(boolean status) {
        IWebSettings webWebSettings = getWebSettings();
        if (webWebSettings != null) {
            webWebSettings.setCacheMode(status ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * Switches the privacy-related settings together: incognito disables geolocation, the app
     * cache, caching and form data, and any other call enables them all.
     */
    public void setForIncognitoMode(boolean incognitoMode2) {
        IWebSettings webSettings = getWebSettings();
        if (incognitoMode2) {
            webSettings.setGeolocationEnabled(false);
            webSettings.setAppCacheEnabled(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Password saving is only changed below API 18.
            if (Build.VERSION.SDK_INT < 18) {
                webSettings.setSavePassword(false);
            }
            webSettings.setSaveFormData(false);
            return;
        }
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT < 18) {
            webSettings.setSavePassword(true);
        }
        webSettings.setSaveFormData(true);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        webView.getCurrentWebView().setOnTouchListener(onTouchListener);
    }

    public void setTextZoom(int textsize) {
        // Does not set the zoom here; it stores "textsize" in the settings and posts the font size
        // event for listeners.
        BrowserApp.getInstance().settings.putInt("textsize", textsize);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_FONT_SIZE, null, null, null);
    }
}
