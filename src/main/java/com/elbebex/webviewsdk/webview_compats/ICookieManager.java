package com.elbebex.webviewsdk.webview_compats;

/**
 * The cookie store of a web view.
 */
public interface ICookieManager {
    boolean acceptCookie();
    boolean acceptThirdPartyCookies();
    boolean allowFileSchemeCookies();
    void flush();
    String getCookie(String url);
    String getCookie(String url, boolean privateBrowsing);
    boolean hasCookies();
    boolean hasCookies(boolean privateBrowsing);
    void removeAllCookie();
    void removeAllCookies(IValueCallback<Boolean> callback);
    void removeExpiredCookie();
    void removeSessionCookie();
    void removeSessionCookies(IValueCallback<Boolean> callback);
    void setAcceptCookie(boolean accept);
    void setAcceptFileSchemeCookies(boolean accept);
    void setAcceptThirdPartyCookies(boolean accept);
    void setCookie(String url, String value);
    void setCookie(String url, String value, IValueCallback<Boolean> callback);
}
