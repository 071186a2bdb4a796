/*
 * Feed settings are read afresh on every call. Most come from the bundled asset file
 * "feedsdk_config.dat", some are combined with remote config, a developer flag lives in private
 * settings, and two flags are held only in memory. Host getters go through local, which can
 * redirect every host to the one set in a system property while keeping each host's path. Nothing
 * is cached here; each getter asks BLConfigFactory or BLRemoteConfig again.
 */
package com.raltarel.feed;

import com.raltarel.core.android.BLConfigFactory;
import com.raltarel.core.android.BLSettings;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.remoteconfig.BLRemoteConfig;

import java.net.URI;

public class FeedConfig {
    /**
     * Held only in memory; it stays false until setToutiaoAdEnabled is called and is not
     * persisted.
     */
    private static boolean toutiaoAdEnabled;
    /**
     * When true, it turns on HTTP and WebView debugging without reading the asset file.
     */
    public static boolean isDebugMode = false;

    public static void enableDeveloperOption(boolean bEnable) {
        // Stored under "feedsdk" in settings, so the flag survives restarts and is read back by
        // isDeveloperOptionEnabled.
        BLSettings.setBooleanValue(MsgApplication.getAppContext(), "feedsdk", 
                                   "dev_option", bEnable);
    }

    /**
     * With the one host setting wk.local.host set (e.g. http://127.0.0.1:8090), the host on it:
     * its scheme and authority replace the given host's.
     */
    private static String local(String host) {
        String local = System.getProperty("wk.local.host");
        // An absent or empty property returns host unchanged. Otherwise the property value is
        // followed by the host's raw path: the default config host yields the property plus
        // "/htdoc/config/", while a host with no path yields the property value alone. A malformed
        // host makes URI.create throw.
        return local == null || local.length() == 0 ? host : local + URI.create(host).getRawPath();
    }

    public static String getConfigHost() {
        return local(BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getString(
                "confighost", "https://v.feedservice.example/htdoc/config/"));

    }
    public static String getFeedAppHost() {
        return local(BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getString(
            "feedapphost", "https://news-app.feedservice.example"));

    }
    public static String getFeedCommentHost() {
        return local(BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getString(
            "feedcmthost", "https://cmt.feedservice.example"));

    }

    public static String getFeedFileHost() {
        return local(BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getString(
                "feedfilehost", "https://filecdstt.feedservice.example"));

    }

    public static String getFeedHost() {
        return local(BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getString(
                "feedhost", "https://cdstt.feedservice.example"));

    }

    public static int getPreloadMode() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getInt("preload", 0);
    }

    public static boolean isAutoInstall() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("auto_install", true);
    }

    public static boolean isSingleArticlePage() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("single_article_page", false);
    }

    public static boolean isBrowserPicsEnable() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("browser_pics", false);
    }
    
    public static boolean isSingleVideoPage() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("single_video_page", false);
    }

    public static boolean isCommentsEnable() {
        // Both sources must agree: remote config defaults on and can only switch comments off,
        // while the asset file defaults off and must enable them.
        return BLRemoteConfig.getInstance().getBoolean("enable_comments", true) &&
               BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("enable_comments", false);
    }
    public static boolean isPauseEnable() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("enable_pause", false);
    }
    public static boolean isShareEnable() {
        return BLRemoteConfig.getInstance().getBoolean("enable_share", true) &&
               BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("enable_share", false);
    }
    
    public static boolean isCommentsShowEnable() {
        // Both sources default to true here, so comments show unless either one turns them off.
        return BLRemoteConfig.getInstance().getBoolean("comments_show", true) &&
               BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("comments_show", true);
    }

    public static boolean isDebugChannelsEnable() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("debug_channels", false);
    }

    public static boolean isDeveloperOptionEnabled() {
        return BLSettings.getBooleanValue(MsgApplication.getAppContext(), "feedsdk", 
                                          "dev_option", false);
    }

    public static boolean isDislikeEnable() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("enable_dislike", false);
    }

    public static boolean isToutiaoAdEnabled() {
        return toutiaoAdEnabled;
    }

    public static void setToutiaoAdEnabled(boolean enabled) {
        toutiaoAdEnabled = enabled;
    }
    
    public static boolean isHttpDebugEnable() {
        // The || short-circuits, so the asset file is read only when isDebugMode is false.
        return isDebugMode || BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("http_debug", false);
    }

    public static boolean isWebViewDebugEnable() {
        return isDebugMode || BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("webviewdebug", false);
    }

    public static boolean isListViewEnable() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("listview_enable", true);
    }

    public static boolean isVideoAutoPlay() {
        // Either source can turn autoplay on, because the values are OR-ed and both default to
        // false.
        return BLRemoteConfig.getInstance().getBoolean("video_autoplay", false) ||
               BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat").getBoolean("video_autoplay", false);
    }
}
