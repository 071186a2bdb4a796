/*
 * Implements ICookieManager on top of the process-wide android.webkit.CookieManager singleton,
 * which is fetched afresh in each method. The stored WebView is used only for the per-view
 * third-party cookie setting and for the Context in the pre-Lollipop branch of removeAllCookies.
 * Most calls whose framework counterpart needs API 21 are guarded by SDK_INT checks and do
 * nothing, or report false, on older releases. removeAllCookies is the exception: on older
 * releases it falls back to the older synchronous removal. Callback-taking methods hand the
 * IValueCallback to the framework wrapped in SystemValueCallback.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.os.Build;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.elbebex.webviewsdk.webview_compats.ICookieManager;
import com.elbebex.webviewsdk.webview_compats.IValueCallback;

public class SystemICookieManager implements ICookieManager {
    /**
     * Used by both third-party cookie methods and for its Context in the pre-21 branch of
     * removeAllCookies.
     */
    private WebView mWebView;

    public SystemICookieManager(WebView mWebView) {
        this.mWebView = mWebView;
    }

    @Override
    public boolean acceptCookie() {
        return android.webkit.CookieManager.getInstance().acceptCookie();
    }

    @Override
    public boolean acceptThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, third-party acceptance is a per-WebView setting, so the answer refers
            // to mWebView; below 21, false is reported.
            return android.webkit.CookieManager.getInstance().acceptThirdPartyCookies(mWebView);
        }
        return false;
    }

    @Override
    public boolean allowFileSchemeCookies() {
        // This is a static framework call because file-scheme acceptance is global, not tied to
        // the singleton instance.
        return android.webkit.CookieManager.allowFileSchemeCookies();
    }

    @Override
    public void flush() {
        // flush writes cookies to persistent storage from API 21 on; on older releases the call
        // returns without doing anything.
        if (Build.VERSION.SDK_INT >= 21) {
            android.webkit.CookieManager.getInstance().flush();
        }
    }

    @Override
    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }

    @Override
    public String getCookie(String url, boolean privateBrowsing) {
        return "";
    }

    @Override
    public boolean hasCookies() {
        return android.webkit.CookieManager.getInstance().hasCookies();
    }

    @Override
    public boolean hasCookies(boolean privateBrowsing) {
        return false;
    }

    @Override
    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void removeAllCookies(IValueCallback<Boolean> callback) {
        //For Lollipop
        if (Build.VERSION.SDK_INT >= 21) {
            android.webkit.CookieManager.getInstance()
                    .removeAllCookies(new SystemValueCallback<Boolean>(callback));
        } else {
            // Before API 21, CookieSyncManager has to be created before CookieManager is used. The
            // synchronous removeAllCookie then runs, and the callback is not invoked on this path.
            CookieSyncManager.createInstance(mWebView.getContext());
            android.webkit.CookieManager.getInstance().removeAllCookie();
        }
    }

    @Override
    public void removeExpiredCookie() {
        android.webkit.CookieManager.getInstance().removeExpiredCookie();
    }

    @Override
    public void removeSessionCookie() {
        android.webkit.CookieManager.getInstance().removeSessionCookie();
    }

    @Override
    public void removeSessionCookies(IValueCallback<Boolean> callback) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Session cookies are removed only on API 21 and later; below that the method returns
            // without removing anything or calling the callback.
            android.webkit.CookieManager.getInstance().removeSessionCookies(new SystemValueCallback<Boolean>(callback));
        }
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    @Override
    public void setAcceptFileSchemeCookies(boolean accept) {
        android.webkit.CookieManager.setAcceptFileSchemeCookies(accept);
    }

    @Override
    public void setAcceptThirdPartyCookies(boolean accept) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Only mWebView's setting changes; below API 21 the setting is left untouched.
            android.webkit.CookieManager.getInstance()
                    .setAcceptThirdPartyCookies(this.mWebView, accept);
        }
    }

    @Override
    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }

    @Override
    public void setCookie(String url, String value, IValueCallback<Boolean> callback) {
        // The callback form needs API 21. On older releases no cookie is set and the callback is
        // not called, whereas the two-argument setCookie works on every release.
        if (Build.VERSION.SDK_INT >= 21) {
            android.webkit.CookieManager.getInstance()
                    .setCookie(url, value, new SystemValueCallback<>(callback));
        }
    }
}
