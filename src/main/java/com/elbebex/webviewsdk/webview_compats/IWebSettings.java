package com.elbebex.webviewsdk.webview_compats;

/**
 * A web view's settings. The nested enums carry the platform's constant names, which the adapter
 * maps by name.
 */
public interface IWebSettings {

    enum ZoomDensity {FAR, MEDIUM, CLOSE}

    enum LayoutAlgorithm {NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING}

    enum PluginState {ON, ON_DEMAND, OFF}

    enum RenderPriority {NORMAL, HIGH, LOW}

    enum TextSize {SMALLEST, SMALLER, NORMAL, LARGER, LARGEST}

    boolean enableSmoothTransition();
    boolean getAcceptThirdPartyCookies();
    boolean getAllowContentAccess();
    boolean getAllowFileAccess();
    boolean getAllowFileAccessFromFileURLs();
    boolean getAllowUniversalAccessFromFileURLs();
    boolean getBlockNetworkImage();
    boolean getBlockNetworkLoads();
    boolean getBuiltInZoomControls();
    String getCursiveFontFamily();
    boolean getDatabaseEnabled();
    String getDatabasePath();
    int getDefaultFixedFontSize();
    int getDefaultFontSize();
    String getDefaultTextEncodingName();
    ZoomDensity getDefaultZoom();
    boolean getDisplayZoomControls();
    boolean getDomStorageEnabled();
    String getFantasyFontFamily();
    String getFixedFontFamily();
    boolean getJavaScriptCanOpenWindowsAutomatically();
    boolean getJavaScriptEnabled();
    LayoutAlgorithm getLayoutAlgorithm();
    boolean getLightTouchEnabled();
    boolean getLoadWithOverviewMode();
    boolean getLoadsImagesAutomatically();
    boolean getMediaPlaybackRequiresUserGesture();
    int getMinimumFontSize();
    int getMinimumLogicalFontSize();
    int getMixedContentMode();
    boolean getNavDump();
    boolean getOffscreenPreRaster();
    PluginState getPluginState();
    boolean getPluginsEnabled();
    String getPluginsPath();
    String getSansSerifFontFamily();
    boolean getSaveFormData();
    boolean getSavePassword();
    String getSerifFontFamily();
    String getStandardFontFamily();
    TextSize getTextSize();
    int getTextZoom();
    boolean getUseDoubleTree();
    boolean getUseWebViewBackgroundForOverscrollBackground();
    boolean getUseWideViewPort();
    int getUserAgent();
    String getUserAgentString();
    boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    void setAcceptThirdPartyCookies(boolean accept);
    void setAllowContentAccess(boolean allow);
    void setAllowFileAccess(boolean allow);
    void setAllowFileAccessFromFileURLs(boolean allow);
    void setAllowUniversalAccessFromFileURLs(boolean allow);
    void setAppCacheEnabled(boolean enabled);
    void setAppCacheMaxSize(long maxSize);
    void setAppCachePath(String path);
    void setBlockNetworkImage(boolean enabled);
    void setBlockNetworkLoads(boolean enabled);
    void setBuiltInZoomControls(boolean enabled);
    void setCacheMode(int mode);
    void setCursiveFontFamily(String fontFamily);
    void setDatabaseEnabled(boolean enabled);
    void setDatabasePath(String path);
    void setDefaultFixedFontSize(int size);
    void setDefaultFontSize(int size);
    void setDefaultTextEncodingName(String encodingName);
    void setDefaultZoom(ZoomDensity name);
    void setDisplayZoomControls(boolean enabled);
    void setDomStorageEnabled(boolean enabled);
    void setEnableSmoothTransition(boolean enabled);
    void setFantasyFontFamily(String fontFamily);
    void setFixedFontFamily(String fontFamily);
    void setGeolocationDatabasePath(String path);
    void setGeolocationEnabled(boolean enabled);
    void setJavaScriptCanOpenWindowsAutomatically(boolean enabled);
    void setJavaScriptEnabled(boolean enabled);
    void setLayoutAlgorithm(LayoutAlgorithm l);
    void setLightTouchEnabled(boolean enabled);
    void setLoadWithOverviewMode(boolean overview);
    void setLoadsImagesAutomatically(boolean flag);
    void setMediaPlaybackRequiresUserGesture(boolean require);
    void setMinimumFontSize(int size);
    void setMinimumLogicalFontSize(int size);
    void setMixedContentMode(int mode);
    void setNavDump(boolean display);
    void setNeedInitialFocus(boolean flag);
    void setOffscreenPreRaster(boolean enabled);
    void setPluginState(PluginState state);
    void setPluginsEnabled(boolean enabled);
    void setPluginsPath(String pluginsPath);
    void setRenderPriority(RenderPriority priority);
    void setSansSerifFontFamily(String fontFamily);
    void setSaveFormData(boolean save);
    void setSavePassword(boolean save);
    void setSerifFontFamily(String fontFamily);
    void setStandardFontFamily(String fontFamily);
    void setSupportMultipleWindows(boolean support);
    void setSupportZoom(boolean support);
    void setTextSize(TextSize t);
    void setTextZoom(int textZoom);
    void setUseDoubleTree(boolean use);
    void setUseWebViewBackgroundForOverscrollBackground(boolean view);
    void setUseWideViewPort(boolean use);
    void setUserAgent(int ua);
    void setUserAgentString(String ua);
    void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean flag);
    boolean supportMultipleWindows();
    boolean supportZoom();
}
