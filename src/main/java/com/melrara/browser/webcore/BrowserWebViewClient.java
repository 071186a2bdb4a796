/*
 * WebView client for one MixedWebView tab that reports page-load statistics, records history,
 * blocks ad requests and routes non-web links to other apps. onPageStarted stores currentUrl,
 * schedules the ad-filter rules to load in the background when ad blocking is on and no rules
 * exist, and blocks network images on network types other than 0 and 1. onPageFinished turns
 * images back on, ends a tab restore or queues a history write, and can inject a timing script.
 * shouldInterceptRequest uses currentUrl and the loaded rules to decide per request whether to
 * return an empty response. shouldOverrideUrlLoading clears currentUrl, keeps home and file URLs
 * in the view, and hands intent, invalid and Play Store links to other apps.
 */
package com.melrara.browser.webcore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elbebex.webviewsdk.webview_compats.IHttpAuthHandler;
import com.elbebex.webviewsdk.webview_compats.ISslErrorHandler;
import com.elbebex.webviewsdk.webview_compats.IURLUtil;
import com.elbebex.webviewsdk.webview_compats.IWebResourceRequest;
import com.elbebex.webviewsdk.webview_compats.IWebResourceResponse;
import com.elbebex.webviewsdk.webview_compats.IWebView;
import com.elbebex.webviewsdk.webview_compats.IWebViewClient;
import com.melrara.api.AppContextHolder;
import com.melrara.api.task.TaskExecutor;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.ChangeLanguageHelper;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.adblock.AdBlockFilter;
import com.melrara.browser.bean.AdvBlockWhite;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.AdvBlockWhiteDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.NetworkProbe;
import com.melrara.browser.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BrowserWebViewClient extends IWebViewClient {
    /**
     * Used only to parse the rule file; matching goes through the static
     * AdBlockFilter.shouldBlock.
     */
    private AdBlockFilter adFilter = new AdBlockFilter();
    /**
     * The loader thread replaces this list as a whole while request callbacks read it; volatile
     * makes the new list visible to those threads. An empty list means the rules are not loaded
     * yet.
     */
    private volatile ArrayList<List<String[]>> filterRules = new ArrayList<>();
    /**
     * One loader instance per client. Its doInBackground locks on itself, so overlapping runs
     * queue up and each later run sees the loaded list and returns early.
     */
    private AdFilterLoader filterLoader = new AdFilterLoader();
    /**
     * 当前页面URL
     */
    public String currentUrl;
    /**
     * The tab this client serves; it supplies the restore state, incognito flag, web settings,
     * extra request headers and the blocked-ad counter.
     */
    private MixedWebView webView;
    private TabManager tabManager;

    public BrowserWebViewClient(MixedWebView tabView) {
        webView = tabView;
        tabManager = TabManager.getInstance(tabView.getContext());
    }

    @Override
    public final void doUpdateVisitedHistory(IWebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        EventPoster.postEvent(EventConstants.EVT_PAGE_UPDATE_HISTORY, null, null, null);
    }

    @Override
    public final void onLoadResource(IWebView iWebView, String url) {
        super.onLoadResource(iWebView, url);
        try {
            // A URL whose scheme java.net.URL does not support throws here and is only printed.
            URL url1 = new URL(url);
            String path = url1.getPath();
            if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")
                    || path.endsWith(".bmp") || path.endsWith(".gif") || path.endsWith(".webp")) {
                // image resources need no handling here
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onPageCommitVisible(IWebView iWebView, String url) {
        super.onPageCommitVisible(iWebView, url);

    }

    @Override
    public final void onPageFinished(IWebView iWebView, String url) {
        // Runs on every finished page and binds a click on the first element with class "city" to
        // window.browser.changedCity(). On pages without that element the script fails inside the
        // page, and the null callback ignores the result.
        iWebView.evaluateJavascript("var city=document.querySelector('.city')\n"
                + "   city.onclick=function(){\n"
                + "   window.browser.changedCity();            }", null);
        // The bundled home page is left out of the success statistics, as it is in onPageStarted.
        if (url != null && !url.equals("file:///android_asset/page/home.html")) {
            Map<String, String> statsParams = new HashMap();
            statsParams.put("url", url);
            StatsReporter.onEventWithParams("lsbr_search_success", statsParams);
        }
        // Taken from the view rather than from the url argument, so it holds whatever URL the view
        // reports once loading ends.
        currentUrl = iWebView.getUrl();
        EventPoster.postEvent(EventConstants.EVT_PAGE_FINISHED);

        // A page counts as the home page if either its title or its URL matches, and then history,
        // images and the timing script are all skipped.
        if (!"home.html".equals(iWebView.getTitle())
                && !"file:///android_asset/page/home.html".equals(iWebView.getUrl())) {
            // A page that finishes during tab restore ends the restore and is not written to
            // history, nor is a page of an incognito tab (as in BrowserChromeClient).
            if (webView.isRestoring) {
                webView.onRestoreFinished();
            } else if (IURLUtil.isNetworkUrl(url) && !webView.incognitoMode) {
                HistoryTask historyTask
                        = new HistoryTask(url, iWebView.getTitle(), null, false);
                TaskExecutor.getInstance().execute(historyTask);
            }
            // Undoes the image block that onPageStarted sets on some network types.
            if (webView.getWebSettings().getBlockNetworkImage()) {
                webView.getWebSettings().setBlockNetworkImage(false);
            }

            if (UserSettings.getInstance().isLoadTime()) {
                // A delay of 0 still runs the script from the view's message queue, after this
                // callback returns.
                webView.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            String aas = "performancetiming.js";
                            AssetManager am = BrowserApp.getInstance().getAssets();
                            InputStream is = am.open(aas);
                            // The buffer is sized by available() and filled by a single read; any
                            // failure in loading or running the script is silently dropped.
                            byte[] bytes = new byte[is.available()];
                            is.read(bytes);
                            is.close();
                            String jscode = new String(bytes, "utf8");
                            // evaluateJavascript exists from API 19; older versions run the code
                            // as a javascript: URL.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webView.evaluateJavascript(jscode, null);
                            } else {
                                webView.loadUrl("javascript:" + jscode);
                            }
                        } catch (Exception e) {
                        }
                    }

                }, 0);
            }
        }
    }

    @Override
    public final void onPageStarted(IWebView view, String url, Bitmap favicon) {
        // Set at the start so requests for this page's subresources use it as the parent page in
        // shouldInterceptRequest.
        currentUrl = url;
        if (url != null && !url.equals("file:///android_asset/page/home.html")) {
            Map<String, String> statsParams = new HashMap();
            statsParams.put("url", url);
            StatsReporter.onEventWithParams("lsbr_search_loading", statsParams);
        }
        // Rules load lazily on the first page start with ad blocking on. Until the background task
        // finishes, requests pass unfiltered because the list is still empty.
        if (UserSettings.getInstance().isAdBlock() && filterRules.size() == 0) {
            TaskExecutor.getInstance().execute(filterLoader);
        }
        super.onPageStarted(view, url, favicon);
        EventPoster.postEvent(EventConstants.EVT_PAGE_START);
        // For any network type other than 0 and 1, network images stay blocked until
        // onPageFinished turns them back on.
        if (NetworkUtils.getNetworkType() != 0 && NetworkUtils.getNetworkType() != 1) {
            webView.getWebSettings().setBlockNetworkImage(true);
        }
        // Called after the start event is posted.
        webView.onPageLoadStarted();

    }

    @Override
    public final void onReceivedError(IWebView view, int errorCode, String description,
                                      String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Only an error for the URL the view is showing counts; failures of subresources with
        // other URLs are ignored.
        if (failingUrl.equals(webView.getUrl())) {
            // The error page and error event appear only when this tab is the current one, but the
            // statistics below are sent for every tab.
            if (tabManager.isCurrentView(webView)) {
                webView.showErrorPage(true);
                EventPoster.postEvent(EventConstants.EVT_PAGE_ERROR, null, null, null);
            }
            // noNetwork becomes true only when an active network is connected; if it is still
            // false after classification, the error is reported as lsbr_nonetwork and the method
            // returns.
            boolean noNetwork = false;
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) AppContextHolder.getInstance().context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // 0 none, 1 wifi, 2 fast mobile, 3 slow mobile, 4 mobile behind a proxy, 5 other
            int network_type = 0;
            if (null != connectivityManager) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (null != info && info.isConnected()) {
                    noNetwork = true;
                    String typeName = info.getTypeName();
                    if ("WIFI".equalsIgnoreCase(typeName)) {
                        network_type = 1;
                    } else if ("MOBILE".equalsIgnoreCase(typeName)) {
                        // A non-empty default proxy host takes priority over the radio type.
                        if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                            network_type = 4;
                        } else {
                            TelephonyManager telephonyManager = (TelephonyManager)
                                    AppContextHolder.getInstance().context
                                            .getSystemService(Context.TELEPHONY_SERVICE);
                            boolean isFastMobileNetwork = false;
                            if (telephonyManager != null) {
                                // EVDO 0/A/B, HSDPA, HSPA, HSUPA, HSPAP, UMTS, EHRPD and LTE count
                                // as fast (type 2). 1xRTT, CDMA, EDGE, GPRS, iDEN, UNKNOWN and any
                                // unlisted type give 3. Example: LTE gives 2 and EDGE gives 3.
                                switch (telephonyManager.getNetworkType()) {
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        isFastMobileNetwork = false;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                        isFastMobileNetwork = false;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        isFastMobileNetwork = false;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        isFastMobileNetwork = true;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        isFastMobileNetwork = true;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                        isFastMobileNetwork = false;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        isFastMobileNetwork = true;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                        isFastMobileNetwork = true;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        isFastMobileNetwork = true;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                        isFastMobileNetwork = true;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                        isFastMobileNetwork = true;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                        isFastMobileNetwork = true;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                        isFastMobileNetwork = true;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                        isFastMobileNetwork = false;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        isFastMobileNetwork = true;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                    default:
                                        break;
                                }
                            }
                            network_type = isFastMobileNetwork ? 2 : 3;
                        }

                    } else {
                        network_type = 5;
                    }
                }
            }
            // Type 0 remains when there is no connectivity manager or no connected network; this
            // resets the flag so that case reports as no network.
            if (network_type == 0) {
                noNetwork = false;
            }
            if (!noNetwork) {
                StatsReporter.onEvent("lsbr_nonetwork");
                return;
            }
            Map<String, String> statsParams = new HashMap();
            // The URL is read from the view again rather than taken from failingUrl, although the
            // two are equal on this path.
            statsParams.put("url", view.getUrl());
            statsParams.put("errorcode", String.valueOf(errorCode));
            StatsReporter.onEventWithParams("lsbr_search_fail", statsParams);
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(IWebView view, IHttpAuthHandler handler,
                                                String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);

    }

    /**
     * Every SSL error cancels the load, and there is no path that proceeds; the failure is counted
     * under the same event as other load failures with errorcode "sslerror".
     */
    @Override
    public final void onReceivedSslError(IWebView iWebView, ISslErrorHandler iSslErrorHandler,
                                         SslError sslError) {
        Map<String, String> statsParams = new HashMap();
        statsParams.put("url", iWebView.getUrl());
        statsParams.put("errorcode", "sslerror");
        StatsReporter.onEventWithParams("lsbr_search_fail", statsParams);
        iSslErrorHandler.cancel();
    }

    /**
     * 过滤广告
     */
    @Override
    public final IWebResourceResponse shouldInterceptRequest(IWebView view, IWebResourceRequest request) {
        // Delegates to the String overload using the request's full URL, so both callback forms
        // apply the same filtering.
        IWebResourceResponse response;
        String url = request.getUrl().toString();
        response = shouldInterceptRequest(view, url);
        return response;
    }

    @Override
    public final IWebResourceResponse shouldInterceptRequest(IWebView view, String url) {
        if (UserSettings.getInstance().isAdBlock()) {
            // With no rules loaded, or with currentUrl empty (cleared in shouldOverrideUrlLoading
            // until the next onPageStarted), every request passes unfiltered.
            if (filterRules.size() == 0 || TextUtils.isEmpty(this.currentUrl)) {
                return super.shouldInterceptRequest(view, url);
            }
            String host = Uri.parse(currentUrl).getHost();
            AdvBlockWhite white;
            // The whitelist is looked up by the current page's host on each request; a matching
            // row with a host name exempts all requests made from that page.
            white = AdvBlockWhiteDao.getInstance().findByHostName(host);
            boolean isWhite = white != null && white.getHostName() != null;
            if (!isWhite && filterRules.size() > 0) {
                String parentUrl = currentUrl;
                String siteUrl = url;
                String parentHost = "";
                boolean third = false;
                if (parentUrl != null && siteUrl != null) {
                    Uri parentUri = Uri.parse(parentUrl);
                    Uri siteUri = Uri.parse(siteUrl);
                    parentHost = parentUri.getHost();
                    String siteHost = siteUri.getHost();
                    if (parentHost != null && siteHost != null) {
                        // cut both hosts down to their last two labels
                        String parentTopDomain = parentHost;
                        // Drops the leading label while at least two dots remain. Example:
                        // "a.b.example.com" becomes "b.example.com" and then "example.com".
                        while (parentTopDomain.indexOf(".",
                                parentTopDomain.indexOf(".") + 1) > 0) {
                            parentTopDomain =
                                    parentTopDomain.substring(parentTopDomain.indexOf(".") + 1);
                        }
                        String siteTopDomain = siteHost;
                        while (siteTopDomain.indexOf(".",
                                siteTopDomain.indexOf(".") + 1) > 0) {
                            siteTopDomain =
                                    siteTopDomain.substring(siteTopDomain.indexOf(".") + 1);
                        }
                        if (!parentTopDomain.equals(siteTopDomain)) {
                            third = true;
                        }
                    }
                }
                boolean isAd;
                // parentHost stays "" when either URL or host is null, and third stays false in
                // that case.
                isAd = AdBlockFilter.shouldBlock(parentHost, siteUrl, third, filterRules);
                if (isAd) {
                    // The persistent total in the settings, the per-tab counter and the
                    // address-bar event all update on each blocked request; the event carries this
                    // tab's view.
                    int count = UserSettings.getInstance().getAdBlockCount();
                    count++;
                    UserSettings.getInstance().setAdBlockCount(count);
                    NetworkProbe.probeContentLength(url);
                    webView.incrementBlockedAdvCounts();
                    EventPoster.postEvent(EventConstants.EVT_FUNCTION_UPDATE_ADDRESSBAR, null, webView, null);
                    // The blocked resource is replaced by the view's empty response instead of
                    // being fetched.
                    return view.getEmptyWebResourceResource();
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(IWebView view, IWebResourceRequest request) {
        String url = request.getUrl().toString();
        // Returns true if either the String overload or the superclass decides to take over the
        // request.
        return shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(IWebView view, String url) {
        String HOME_PAGE_URL = "file:///android_asset/page/home.html";
        boolean home = HOME_PAGE_URL.equals(url);
        if (home) {  // 首页不处理
            return false;
        }
        // Clearing currentUrl stops ad filtering until onPageStarted sets the new page.
        currentUrl = "";
        EventPoster.postEvent(EventConstants.EVT_PAGE_OVERRIDE_URL, null, null, null);
        boolean retVal = false;
        try {
            Context context = view.getCurrentWebView().getContext();
            // A URL that cannot be parsed as an intent throws here and ends in the catch, which
            // returns false so the view loads it.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // When some activity can handle the URL and the checker marks its scheme as external,
            // the view does not load it and no activity is started here.
            if (null != resolveInfos && resolveInfos.size() > 0
                    && ExternalSchemeChecker.isExternalScheme(url)) {
                return true;
            }

            // Any URL that IURLUtil does not treat as valid is always consumed (true), whether or
            // not an app is launched for it.
            if (!IURLUtil.isValidUrl(url)) { // 处理非法URL
                if (UserSettings.getInstance().isExternalApp()) {
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Adding BROWSABLE and clearing the component and selector mean the intent
                        // resolves only through activities that accept browsable links, never a
                        // component named in the link.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        resolveInfos = context.getPackageManager()
                                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                        if (null != resolveInfos && resolveInfos.size() > 0) {
                            context.startActivity(intent);
                        } else {
                            String pkg = intent.getPackage();
                            if (!TextUtils.isEmpty(pkg)) {
                                Intent intent1 = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + pkg));
                                context.startActivity(intent1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            } else if (url.startsWith("file")) {
                return retVal;
            } else if (url.startsWith("https://play.google.com/store/apps/")) {
                String market = url.replaceAll("https://play.google.com/store/apps/",
                        "market://");
                Intent intent1 = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(market));
                intent1.setPackage("com.android.vending");
                context.startActivity(intent1);
                return true;
            } else {
                // When the tab has extra headers, on KitKat and later, the view loads the URL itself
                // carrying them, and the original load is dropped. Without headers, super decides.
                Map<String, String> headers = webView.getRequestHeaders();
                if (!headers.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.loadUrl(url, headers);
                    return true;
                }
            }
            // Web URLs without extra headers, or on versions before KitKat, are left to the
            // superclass.
            return super.shouldOverrideUrlLoading(view, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception in the block above.
        return retVal;
    }

    /**
     * Inner class, so it reads and replaces the enclosing client's filterRules and uses its
     * webView for the files directory.
     */
    public final class AdFilterLoader extends TaskExecutor.BackgroundTask {
        @Override
        public Object doInBackground() {
            synchronized (this) {
                try {
                    if (BrowserWebViewClient.this.filterRules.size() > 0) {
                        return null;
                    } else {
                        String filterFile = "easylist.txt";
                        // The Chinese list is chosen only for the simplified Chinese locale; every
                        // other locale uses easylist.txt. Both are read from
                        // easylist_easylistchina under the app's files directory.
                        if (ChangeLanguageHelper.getLocale().equals(Locale.SIMPLIFIED_CHINESE)) {
                            filterFile = "easylistchina.txt";
                        }

                        String folder = webView.getContext().getFilesDir() + "/";
                        String orisruleFile = folder + "easylist_easylistchina/" + filterFile;
                        File file = new File(orisruleFile);
                        if (!file.exists()) {
                            // With the file missing the rules stay empty, so the next
                            // onPageStarted schedules the loader again.
                            return null;
                        }
                        InputStream inputStream = new FileInputStream(orisruleFile);
                        // The parsed list is assigned in one step, so readers see either the empty
                        // list or the complete rule set; if parsing throws, the rules stay empty
                        // and the exception is only printed.
                        filterRules = adFilter.parseRules(inputStream);
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
