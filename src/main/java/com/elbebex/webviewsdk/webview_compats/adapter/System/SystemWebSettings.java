/*
 * Adapts a platform android.webkit.WebSettings to the IWebSettings interface. Most methods forward
 * straight to the wrapped instance in mSettings, which is the class's only state. Enum-typed
 * settings are translated between the interface's nested enums and the platform's enums by
 * constant name. A few settings that depend on the API level check Build.VERSION.SDK_INT first,
 * then return a fixed value or drop the write on older devices. The remaining members never touch
 * the platform object: their getters return fixed values and their setters discard the argument.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebSettings;

import com.elbebex.webviewsdk.webview_compats.IWebSettings;

public class SystemWebSettings implements IWebSettings {

    /**
     * Every forwarding method dereferences this field. It is protected, so a subclass can reach
     * the platform object directly. Writes land on the platform object at once; nothing is
     * buffered here.
     */
    protected WebSettings mSettings;

    /**
     * Stores the reference without checking it. A null argument surfaces only as a
     * NullPointerException at the first forwarding call, while the fixed-value members keep
     * working.
     */
    public SystemWebSettings(WebSettings webSettings){
        mSettings = webSettings;
    }

    @Override
    public boolean enableSmoothTransition() {
        // Reads the platform's current smooth-transition flag, the one written through
        // setEnableSmoothTransition.
        return mSettings.enableSmoothTransition();
    }

    @Override
    public boolean getAcceptThirdPartyCookies() {
        // Answers false without consulting mSettings. setAcceptThirdPartyCookies discards its
        // argument, so this value never changes through this class.
        return false;
    }

    @Override
    public boolean getAllowContentAccess() {
        return mSettings.getAllowContentAccess();
    }

    @Override
    public boolean getAllowFileAccess() {
        return mSettings.getAllowFileAccess();
    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return mSettings.getAllowFileAccessFromFileURLs();
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return mSettings.getAllowUniversalAccessFromFileURLs();
    }

    @Override
    public boolean getBlockNetworkImage() {
        return mSettings.getBlockNetworkImage();
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return mSettings.getBlockNetworkLoads();
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return mSettings.getBuiltInZoomControls();
    }

    @Override
    public String getCursiveFontFamily() {
        return mSettings.getCursiveFontFamily();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return mSettings.getDatabaseEnabled();
    }

    @Override
    public String getDatabasePath() {
        return mSettings.getDatabasePath();
    }

    @Override
    public int getDefaultFixedFontSize() {
        return mSettings.getDefaultFixedFontSize();
    }

    @Override
    public int getDefaultFontSize() {
        return mSettings.getDefaultFontSize();
    }

    @Override
    public String getDefaultTextEncodingName() {
        return mSettings.getDefaultTextEncodingName();
    }

    @Override
    public ZoomDensity getDefaultZoom() {
        // Converts by constant name: a platform value such as MEDIUM becomes the string "MEDIUM",
        // then the interface constant of that name. Enum.valueOf throws IllegalArgumentException
        // when the interface enum lacks that name, so both enums must keep matching constant
        // names.
        return ZoomDensity.valueOf(mSettings.getDefaultZoom().toString());
    }

    @Override
    public boolean getDisplayZoomControls() {
        return mSettings.getDisplayZoomControls();
    }

    @Override
    public boolean getDomStorageEnabled() {
        return mSettings.getDomStorageEnabled();
    }

    @Override
    public String getFantasyFontFamily() {
        return mSettings.getFantasyFontFamily();
    }

    @Override
    public String getFixedFontFamily() {
        return mSettings.getFixedFontFamily();
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return mSettings.getJavaScriptEnabled();
    }

    @Override
    public LayoutAlgorithm getLayoutAlgorithm() {
        // Uses the same name-based mapping as getDefaultZoom; for example, NARROW_COLUMNS maps to
        // the interface constant NARROW_COLUMNS.
        return LayoutAlgorithm.valueOf(mSettings.getLayoutAlgorithm().toString());
    }

    @Override
    public boolean getLightTouchEnabled() {
        return mSettings.getLightTouchEnabled();
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return mSettings.getLoadWithOverviewMode();
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return mSettings.getLoadsImagesAutomatically();
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return mSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public int getMinimumFontSize() {
        return mSettings.getMinimumFontSize();
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return mSettings.getMinimumLogicalFontSize();
    }

    @Override
    @TargetApi(21)
    public int getMixedContentMode() {
        // As in setMixedContentMode, @TargetApi adds no check at run time, so SDK_INT is checked
        // here. Below API 21 the platform always allows mixed content.
        if (Build.VERSION.SDK_INT < 21) {
            return WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
        }
        return mSettings.getMixedContentMode();
    }

    @Override
    public boolean getNavDump() {
        // Returns a fixed answer paired with the empty setNavDump, so writes never show up here.
        return false;
    }

    @Override
    @TargetApi(23)
    public boolean getOffscreenPreRaster() {
        // Below API 23 the platform method is missing, so this reports the platform default.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        return mSettings.getOffscreenPreRaster();
    }

    @Override
    public PluginState getPluginState() {
        // Uses the name-based mapping from getDefaultZoom; a platform constant without a
        // same-named interface constant throws instead of returning.
        return PluginState.valueOf(mSettings.getPluginState().toString());
    }

    @Override
    public boolean getPluginsEnabled() {
        // getPluginsEnabled and getPluginsPath return a fixed false and null, matching their
        // setters, which store nothing. Callers that read the path must handle null.
        return false;
    }

    @Override
    public String getPluginsPath() {
        return null;
    }

    @Override
    public String getSansSerifFontFamily() {
        return mSettings.getSansSerifFontFamily();
    }

    @Override
    public boolean getSaveFormData() {
        return mSettings.getSaveFormData();
    }

    @Override
    public boolean getSavePassword() {
        return mSettings.getSavePassword();
    }

    @Override
    public String getSerifFontFamily() {
        return mSettings.getSerifFontFamily();
    }

    @Override
    public String getStandardFontFamily() {
        return mSettings.getStandardFontFamily();
    }

    @Override
    public TextSize getTextSize() {
        // Uses the name-based mapping; NORMAL, for instance, maps to the interface constant
        // NORMAL, and setTextSize performs the reverse lookup.
        return TextSize.valueOf(mSettings.getTextSize().toString());
    }

    @Override
    public int getTextZoom() {
        return mSettings.getTextZoom();
    }

    @Override
    public boolean getUseDoubleTree() {
        // This getter and the next one return fixed values and never read mSettings; their setters
        // further down are empty.
        return false;
    }

    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return false;
    }

    @Override
    public boolean getUseWideViewPort() {
        return mSettings.getUseWideViewPort();
    }

    @Override
    public int getUserAgent() {
        // Returns -1 regardless of any earlier setUserAgent call, which ignores its argument. The
        // user agent itself is read and written through getUserAgentString and setUserAgentString.
        return -1;
    }

    @Override
    public String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        // Fixed false, paired with the empty setVideoOverlayForEmbeddedEncryptedVideoEnabled.
        return false;
    }

    /**
     * Empty: the flag is neither stored nor forwarded.
     */
    @Override
    public void setAcceptThirdPartyCookies(boolean accept) {

    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        mSettings.setAllowContentAccess(allow);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        mSettings.setAllowFileAccessFromFileURLs(allow);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        mSettings.setAllowUniversalAccessFromFileURLs(allow);
    }

    @Override
    public void setAppCacheEnabled(boolean enabled) {
        // The app cache setters have no getters in this class, so values written here can only be
        // observed through the platform object.
        mSettings.setAppCacheEnabled(enabled);
    }

    @Override
    public void setAppCacheMaxSize(long maxSize) {
        mSettings.setAppCacheMaxSize(maxSize);
    }

    @Override
    public void setAppCachePath(String path) {
        mSettings.setAppCachePath(path);
    }

    @Override
    public void setBlockNetworkImage(boolean enabled) {
        mSettings.setBlockNetworkImage(enabled);
    }

    @Override
    public void setBlockNetworkLoads(boolean enabled) {
        mSettings.setBlockNetworkLoads(enabled);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setCacheMode(int mode) {
        // The mode int is passed through unchecked; its meaningful values are the platform's
        // WebSettings cache-mode constants.
        mSettings.setCacheMode(mode);
    }

    @Override
    public void setCursiveFontFamily(String fontFamily) {
        mSettings.setCursiveFontFamily(fontFamily);
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        mSettings.setDatabaseEnabled(enabled);
    }

    @Override
    public void setDatabasePath(String path) {
        mSettings.setDatabasePath(path);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        mSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        mSettings.setDefaultFontSize(size);
    }

    @Override
    public void setDefaultTextEncodingName(String encodingName) {
        mSettings.setDefaultTextEncodingName(encodingName);
    }

    @Override
    public void setDefaultZoom(ZoomDensity name) {
        // Reverse of getDefaultZoom: the interface constant's name is looked up in the platform
        // enum. A null argument throws NullPointerException at toString, and a name with no
        // platform match throws IllegalArgumentException before anything is set.
        mSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(name.toString()));
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        mSettings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setDomStorageEnabled(boolean enabled) {
        mSettings.setDomStorageEnabled(enabled);
    }

    @Override
    public void setEnableSmoothTransition(boolean enabled) {
        mSettings.setEnableSmoothTransition(enabled);
    }

    @Override
    public void setFantasyFontFamily(String fontFamily) {
        mSettings.setFantasyFontFamily(fontFamily);
    }

    @Override
    public void setFixedFontFamily(String fontFamily) {
        mSettings.setFixedFontFamily(fontFamily);
    }

    @Override
    public void setGeolocationDatabasePath(String path) {
        mSettings.setGeolocationDatabasePath(path);
    }

    @Override
    public void setGeolocationEnabled(boolean enabled) {
        mSettings.setGeolocationEnabled(enabled);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(enabled);
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        mSettings.setJavaScriptEnabled(enabled);
    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        // Uses the same name lookup as setDefaultZoom; an unmatched name throws and leaves the
        // current layout algorithm in place.
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(l.toString()));
    }

    @Override
    public void setLightTouchEnabled(boolean enabled) {
        mSettings.setLightTouchEnabled(enabled);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        mSettings.setLoadsImagesAutomatically(flag);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setMinimumFontSize(int size) {
        mSettings.setMinimumFontSize(size);
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        mSettings.setMinimumLogicalFontSize(size);
    }

    @Override
    @TargetApi(21)
    public void setMixedContentMode(int mode) {
        int ver = Build.VERSION.SDK_INT;
        // On API 20 and lower the write is discarded without error, and reading the value back
        // yields the fixed fallback from getMixedContentMode.
        if(ver < 21){
            return;
        }else {
            mSettings.setMixedContentMode(mode);
        }
    }

    @Override
    public void setNavDump(boolean display) {

    }

    @Override
    public void setNeedInitialFocus(boolean flag) {
        mSettings.setNeedInitialFocus(flag);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void setOffscreenPreRaster(boolean enabled) {
        // Below API 23 the platform method is missing, so the value is silently dropped.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        mSettings.setOffscreenPreRaster(enabled);
    }

    @Override
    public void setPluginState(PluginState state) {
        // Looks up the state's name in the platform enum; an unmatched or null state throws before
        // the platform is touched.
        mSettings.setPluginState(WebSettings.PluginState.valueOf(state.toString()));
    }

    @Override
    public void setPluginsEnabled(boolean enabled) {

    }

    @Override
    public void setPluginsPath(String pluginsPath) {

    }

    @Override
    public void setRenderPriority(RenderPriority priority) {
        // RenderPriority has no getter here; the name lookup works as in the other enum setters.
        mSettings.setRenderPriority(WebSettings.RenderPriority.valueOf(priority.toString()));
    }

    @Override
    public void setSansSerifFontFamily(String fontFamily) {
        mSettings.setSansSerifFontFamily(fontFamily);
    }

    @Override
    public void setSaveFormData(boolean save) {
        mSettings.setSaveFormData(save);
    }

    @Override
    public void setSavePassword(boolean save) {
        mSettings.setSavePassword(save);
    }

    @Override
    public void setSerifFontFamily(String fontFamily) {
        mSettings.setSerifFontFamily(fontFamily);
    }

    @Override
    public void setStandardFontFamily(String fontFamily) {
        mSettings.setStandardFontFamily(fontFamily);
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        mSettings.setSupportMultipleWindows(support);
    }

    @Override
    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    @Override
    public void setTextSize(TextSize t) {
        // Inverse of getTextSize, so a value set here reads back as the same-named interface
        // constant.
        mSettings.setTextSize(WebSettings.TextSize.valueOf(t.toString()));
    }

    @Override
    public void setTextZoom(int textZoom) {
        // Forwarded unchanged; the platform treats it as a percentage, with 100 as the default
        // size.
        mSettings.setTextZoom(textZoom);
    }

    /**
     * Keeps nothing, as do the empty setters below it for overscroll background, the int user
     * agent and the encrypted video overlay. Their getters therefore stay at fixed values.
     */
    @Override
    public void setUseDoubleTree(boolean use) {}

    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {

    }

    @Override
    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    @Override
    public void setUserAgent(int ua) {

    }

    @Override
    public void setUserAgentString(String ua) {
        // Forwarded unchanged; getUserAgentString reads the platform's current value back.
        mSettings.setUserAgentString(ua);
    }

    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean flag) {

    }

    @Override
    public boolean supportMultipleWindows() {
        // Reads the platform flag written by setSupportMultipleWindows; this method keeps the
        // platform's name, without a get prefix.
        return mSettings.supportMultipleWindows();
    }

    @Override
    public boolean supportZoom() {
        // Reads the platform flag written by setSupportZoom, with the same naming as
        // supportMultipleWindows.
        return mSettings.supportZoom();
    }
}
