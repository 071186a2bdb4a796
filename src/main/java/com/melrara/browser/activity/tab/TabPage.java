/*
 * Wraps one browser tab around a MixedWebView. The url constructor builds and configures the view
 * and loads the URL, restoreState builds a fresh view from a saved Bundle, and destroy releases
 * the view. applySettings copies UserSettings into the view (debugging, incognito, text zoom, the
 * Do Not Track header, multiple windows, image loading) and runs after each view this class
 * creates. The "window_tag" argument is a marker rather than an address: it loads nothing and sets
 * windowTag.
 */
package com.melrara.browser.activity.tab;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbebex.webviewsdk.webview_compats.IURLUtil;
import com.elbebex.webviewsdk.webview_compats.IWebSettings;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.webcore.MixedWebView;

/**
 * One browser tab. It owns its MixedWebView, which stays null with the context-only constructor or
 * after destroy(). savedTitle is only shown, and savedState only read, while no view exists.
 */
public final class TabPage {
    public byte[] thumbnailBytes;
    public MixedWebView webView = null;
    private Context context;
    /**
     * True unless the tab was built with the home page URL or the window marker. The context-only
     * constructor and restoreState leave it false.
     */
    public boolean notHome = false;
    public boolean windowTag = false;
    public String savedTitle;
    public Bundle savedState;

    public TabPage(Context context) {
        this.context = context;
    }
    public TabPage(Context context, String url) {
        this.context = context;
        this.webView = new MixedWebView(context);
        applySettings();
        // The marker is never loaded. Any other non-empty text goes through guessUrl before
        // loading, so typed text can become a loadable URL.
        if (!TextUtils.isEmpty(url) && !"window_tag".equals(url)) {
            String guessedUrl = IURLUtil.guessUrl(url);
            webView.loadUrl(guessedUrl);
        }
        // The check uses the raw argument, so a null or empty url still marks the tab as not home.
        if(!"file:///android_asset/page/home.html".equals(url) && !"window_tag".equals(url)) {
            notHome = true;
        }
        if ("window_tag".equals(url)){
            windowTag = true;
        }
    }

    public final boolean isNotHome() {
        return notHome;
    }

    public final boolean isWindowTag() {
        return windowTag;
    }

    /**
     * Both branches replace webView with a new view, and a null or empty bundle just gives a blank
     * one. Returns this so calls can be chained.
     */
    public final TabPage restoreState(Bundle bundle) {
        if (bundle == null || bundle.size() == 0) {
            webView = new MixedWebView(context);
        } else {
            webView = new MixedWebView(context);
            if (webView.webView != null) {
                webView.webView.restoreState(bundle);
                // onPageFinished skips the home page, so only another page's finish ends a restore
                webView.isRestoring = !isHomePage();
            }
        }
        applySettings();
        return this;
    }

    public final MixedWebView getWebView() {
        return webView;
    }

    /**
     * A missing view, an empty real URL, or a real URL ending in the home page address all count
     * as home. This uses getRealUrl, while getDisplayTitle checks getUrl.
     */
    public final boolean isHomePage() {
        if (webView == null || TextUtils.isEmpty(webView.getRealUrl()) ||
                webView.getRealUrl().endsWith("file:///android_asset/page/home.html")) {
            return true;
        }
        return false;
    }

    public final String getDisplayTitle() {
        if(webView != null){
            // The home page is recognised either by its document title "home.html" or by its URL
            // and shows the localized home title. Otherwise the page title is shown; without a
            // view savedTitle is used, and an empty string is the last fallback.
            if(!TextUtils.isEmpty(webView.getTitle()) && webView.getTitle().equals("home.html") ||
                    (!TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().equals("file:///android_asset/page/home.html"))) {
                return ResourceUtils.getContext().getString(R.string.tab_home_title);
            }else if(!TextUtils.isEmpty(webView.getTitle())){
                return webView.getTitle();
            }
        }else if(!TextUtils.isEmpty(savedTitle)){
            return savedTitle;
        }
        return "";
    }

    public final void destroy() {
        if (webView != null) {
            // Setting webView to null afterwards makes isHomePage report true and getDisplayTitle
            // fall back to savedTitle.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Synchronized on the tab, as updateUserAgent is, so the two never run at the same time on one
     * tab.
     */
    public final synchronized void applySettings() {
        if (webView != null) {
            if (webView.getPreferences().isInspect()) {
                webView.webView.setWebContentsDebuggingEnabled(true);
            } else {
                webView.webView.setWebContentsDebuggingEnabled(false);
            }
            IWebSettings webSettings = webView.getWebSettings();
            UserSettings settings = UserSettings.getInstance();
            // The mode is switched only when it differs, so repeated calls don't run
            // setForIncognitoMode again.
            if (webView.incognitoMode != settings.isIncognito()) {
                webView.incognitoMode = settings.isIncognito();
                webView.setForIncognitoMode(webView.incognitoMode);
            }
            // Maps the text size index to a zoom percentage: 0→50, 1→75, 3→125, 4→150. A value of
            // 2 or any other value gives 100.
            switch (settings.getTextSize()) {
                case 0:
                    webSettings.setTextZoom(50);
                    break;
                case 1:
                    webSettings.setTextZoom(75);
                    break;
                case 3:
                    webSettings.setTextZoom(125);
                    break;
                case 4:
                    webSettings.setTextZoom(150);
                    break;
                default:
                    webSettings.setTextZoom(100);
                    break;
            }
            // The header persists in requestHeaders, so it must be removed explicitly when the
            // setting is off.
            if (settings.isDoNotTrack()) {
                webView.requestHeaders.put("DNT", "1");
            } else {
                webView.requestHeaders.remove("DNT");
            }
            // Open mode 0 turns multiple-window support on; any other mode turns it off.
            if (settings.getOpenMode() == 0) {
                webSettings.setSupportMultipleWindows(true);
            } else {
                webSettings.setSupportMultipleWindows(false);
            }
            if (CommonUtils.isLoadImageEnabled()) {
                webSettings.setLoadsImagesAutomatically(true);
                return;
            }
            webSettings.setLoadsImagesAutomatically(false);
        }
    }

    /**
     * Rebuilds the user agent from MixedWebView and sets it. Does nothing when there is no view.
     */
    public final synchronized void updateUserAgent() {
        if (webView != null) {
            webView.getWebSettings().setUserAgentString(webView.buildUserAgent());
        }
    }
}
