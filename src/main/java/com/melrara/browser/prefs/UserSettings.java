/*
 * Wraps the "settings" SharedPreferences file in a process-wide singleton with typed getters and
 * setters, each supplying its own default when a key is absent. Several setters skip the write
 * when the value is unchanged, and otherwise post an app event so listeners can react. Download
 * options are static and go through PrefsHelper or a separate "download_prefs" file, using the
 * context from ContextHolder. Privacy values go through SpUtils instead. Every write uses apply(),
 * so it returns before the data reaches disk.
 */
package com.melrara.browser.prefs;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.belvodor.app.ContextHolder;
import com.melrara.api.utils.SpUtils;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.NetworkProbe;
import com.melrara.browser.utils.SearchEngines;
import com.melrara.framework.download.PrefsHelper;

import java.io.File;

public final class UserSettings {

    /**
     * Public so callers can read keys directly; every put helper below writes through this one
     * file.
     */
    public final SharedPreferences prefs;

    private static UserSettings instance;

    private UserSettings(Context ctx) {
        prefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Returns null until initInstance or getOrCreate has run once, so callers must create the
     * instance first.
     */
    public static UserSettings getInstance() {
        return instance;
    }

    /**
     * The first call's context wins; later calls ignore their argument and return the same object.
     */
    public static UserSettings initInstance(Context ctx) {
        if (instance == null) {
            instance = new UserSettings(ctx);
        }
        return instance;
    }

    public static UserSettings getOrCreate(Context ctx) {
        if (null != instance) {
            return instance;
        }

        instance = new UserSettings(ctx);
        return instance;
    }

    /**
     * Stored as an int mode rather than a flag; 0 when never set.
     */
    public final int getBlockImages() {
        return prefs.getInt("blockimages", 0);
    }

    public final void setBlockImages(int value) {
        // An unchanged value returns early, so no duplicate image-load event is posted.
        if (getBlockImages() == value) {
            return;
        }
        putInt("blockimages", value);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_IMAGELOAD_CHANGE, null, null, null);
    }

    public final int getLanguage() {
        return prefs.getInt("language", 0);
    }

    public final boolean isNewWindows() {
        return prefs.getBoolean("newwindows", false);
    }

    public final boolean isSwipeRefresh() {
        return prefs.getBoolean("swiperefresh", false);
    }

    public final boolean isRestoreClosed() {
        return prefs.getBoolean("restoreclosed", false);
    }

    /**
     * Defaults to true, so downloads wait for Wi-Fi until the user turns this off.
     */
    public final static boolean isWifiRequired() {
        return PrefsHelper.getBoolean(ContextHolder.getContext(), "WIFI_REQUIRED", true);
    }

    public final static boolean isAutoDownloadOnStart() {
        return PrefsHelper.getBoolean(ContextHolder.getContext(), "AUTO_DOWNLOAD_WHEN_APPLICATION_START", false);
    }

    public final static boolean isAutoInstallOnComplete() {
        return PrefsHelper.getBoolean(ContextHolder.getContext(), "AUTO_INSTALL_WHEN_DOWNLOAD_COMPLETED", false);
    }

    /**
     * A rejected path is silently ignored: nothing is saved and no result is returned to the
     * caller.
     */
    public static void setDownloadPath(String dir) {
        Context ctx = ContextHolder.getContext();

        boolean pathOk = true;
        // Rejects empty text and any "../" segment, so "/sdcard/a/../b" is refused even though it
        // would resolve inside storage.
        if (TextUtils.isEmpty(dir) || dir.contains("../")) {
            pathOk = false;
        } else if (!dir.startsWith("/")) {
            pathOk = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // on android 6.0 need check permissions
            boolean permissionOk = ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // From API 23 both the read and the write storage permission must be granted; below
            // that level this check is skipped.
            pathOk = permissionOk;
        }

        if (pathOk) {
            File path = new File(dir);
            // An existing file that is not a directory fails. A missing directory is created with
            // its parents, and a failed mkdirs fails the whole call.
            if (path.exists()) {
                pathOk = path.isDirectory();
            } else {
                pathOk = path.mkdirs();
            }
        }

        if (pathOk) {
            String key;
            // Privacy mode keeps its own download location, so saving a path in one mode does not
            // overwrite the other mode's key.
            if (GlobalConfig.isPrivacyMode()) {
                key = "DEFAULT_PRIVACY_DOWNLOAD_PATH";
            } else {
                key = "DEFAULT_DOWNLOAD_PATH";
            }
            // Written to "download_prefs", not to the "settings" file that the instance methods
            // use.
            SharedPreferences sp = ctx.getSharedPreferences("download_prefs", Context.MODE_PRIVATE);
            sp.edit().putString(key, dir).apply();
        }
    }

    public static void setWifiRequired(boolean enabled) {
        PrefsHelper.putBoolean(ContextHolder.getContext(), "WIFI_REQUIRED", enabled);
    }

    public static void setAutoDownloadOnStart(boolean enabled) {
        PrefsHelper.putBoolean(ContextHolder.getContext(), "AUTO_DOWNLOAD_WHEN_APPLICATION_START", enabled);
    }

    public static void setAutoInstallOnComplete(boolean enabled) {
        PrefsHelper.putBoolean(ContextHolder.getContext(), "AUTO_INSTALL_WHEN_DOWNLOAD_COMPLETED", enabled);
    }

    public final int getAgentChoose() {
        return prefs.getInt("agentchoose", 0);
    }

    public final boolean isAdBlock() {
        return prefs.getBoolean("AdBlock", true);
    }

    /**
     * Turning ad blocking off resets the network client and tells the address bar. Turning it on
     * only writes the flag. The write and the events happen even when the value is unchanged.
     */
    public final void setAdBlock(boolean value) {
        putBoolean("AdBlock", value);
        if (!value) {
            NetworkProbe.resetClient();
            EventPoster.postEvent(EventConstants.EVT_FUNCTION_UPDATE_ADDRESSBAR, "adblock_off", null, null);
        }
    }

    /**
     * keep user preferences about search engine
     */

    public final String getSearch() {
        // When no choice is stored, each read falls back to the current default engine name.
        return prefs.getString("search", SearchEngines.getDefaultEngineName());
    }

    /**
     * Always posts the change event, even when the same engine is chosen again.
     */
    public final void setSearch(String value) {
        putString("search", value);
        EventPoster.postEvent(EventConstants.EVT_HOME_SEARCH_ENGINE_CHANGED, null, null, null);
    }

    public final boolean isSearchSuggestions() {
        return prefs.getBoolean("searchSuggestions", true);
    }

    public final int getAdBlockCount() {
        return prefs.getInt("AdBlockCnt", 0);
    }

    /**
     * synchronized together with addAdBlockData on this instance, so their read-then-write steps
     * run one at a time.
     */
    public final synchronized void setAdBlockCount(int value) {
        if (getAdBlockCount() == value) {
            return;
        }
        putInt("AdBlockCnt", value);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_UPDATEADBLOCKINFO, null, null, null);
    }

    public final long getAdBlockData() {
        return prefs.getLong("AdBlockData", 0);
    }

    public final synchronized void addAdBlockData(long value) {
        // -1 is a reset marker that stores 0. Any other value, including other negatives, is added
        // to the total; for example, a stored 100 plus 50 becomes 150.
        if (value == -1) {
            putLong("AdBlockData", 0);
        } else {
            long data = getAdBlockData();
            data += value;
            putLong("AdBlockData", data);
        }
    }

    public final boolean isClearCache() {
        return prefs.getBoolean("clearCache", false);
    }

    public final boolean isClearInput() {
        return prefs.getBoolean("clearInput", true);
    }

    public final boolean isClearHistory() {
        return prefs.getBoolean("clearHistory", true);
    }

    public final boolean isClearCookies() {
        return prefs.getBoolean("clearCookies", false);
    }

    public final boolean isDoNotTrack() {
        return prefs.getBoolean("doNotTrack", false);
    }

    public final boolean isIncognito() {
        return prefs.getBoolean("incognito", false);
    }

    public final void setIncognito(boolean value) {
        if (isIncognito() == value) {
            return;
        }
        putBoolean("incognito", value);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_INCOGNITO, null, null, null);
    }

    public final void setForceVpn(boolean value) {
        putBoolean("force_vpn", value);
    }

    public final boolean isDevMode() {
        return prefs.getBoolean("devmode", false);
    }

    public final void setDevMode(boolean value) {
        if (isDevMode() == value) {
            return;
        }
        putBoolean("devmode", value);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_DEVMODE_CHANGE, null, null, null);
    }

    public final boolean isBackBySwipe() {
        return prefs.getBoolean("backbyswipe", false);
    }

    public final boolean isScrollByVolume() {
        return prefs.getBoolean("scrollbyvolume", false);
    }

    public final boolean isLoadTime() {
        return prefs.getBoolean("loadtime", false);
    }

    public final void setLoadTime(boolean value) {
        if (isLoadTime() == value) {
            return;
        }
        putBoolean("loadtime", value);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_LOADTIME_SWITCH_CHANGE, null, null, null);
    }

    public final boolean isLeakCanary() {
        return prefs.getBoolean("leakCanary", false);
    }

    public final void setLeakCanary(boolean value) {
        if (isLeakCanary() == value) {
            return;
        }
        putBoolean("leakCanary", value);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_LEAK_CHECK_CHANGE, null, null, null);
    }

    public final boolean isExternalApp() {
        // getBoolean throws ClassCastException if the key holds another type. The catch overwrites
        // the key with true and reads it again, and apply() updates memory at once, so that second
        // read returns true.
        try {
            return prefs.getBoolean("externalapp", true);
        } catch (Exception e) {
            putBoolean("externalapp", true);
            return prefs.getBoolean("externalapp", true);
        }
    }

    public final boolean isInspect() {
        return prefs.getBoolean("inspect", false);
    }

    public final void setInspect(boolean value) {
        if (isInspect() == value) {
            return;
        }
        putBoolean("inspect", value);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_REMOTING_DEBUG_CHANGE, null, null, null);
    }

    public final int getTextSize() {
        // The size index defaults to 2 when it is unset.
        return prefs.getInt("textsize", 2);
    }

    public final boolean isFullscreen() {
        return prefs.getBoolean("fullscreen", false);
    }

    public final int getOpenMode() {
        // -1 marks a value that was never stored. The first read then persists 1, so the call
        // returns 1 and later reads find a real value.
        final int mode = prefs.getInt("openmode", -1);
        if (mode == -1) {
            putInt("openmode", 1);
        }
        return prefs.getInt("openmode", 1);
    }

    public final void setRecommendEdited() {
        // The key includes the current user and the recommend channel, so each user and channel
        // pair keeps its own flag; for example, user u1 and channel c2 give
        // "key_recommend_edit_u1_c2".
        putBoolean("key_recommend_edit_" + GlobalConfig.currentUser + "_" + GlobalConfig.recommendChannel, true);
    }

    public final int getTabShowStyle() {
        return prefs.getInt("key_tab_show_style", 0);
    }

    public final int getHomeShowStyle() {
        return prefs.getInt("key_home_show_style", 0);
    }

    /**
     * The put helpers apply asynchronously, but a following read on the same prefs sees the new
     * value in memory right away.
     */
    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Private, unlike the other put helpers; in this class only setSearch uses it.
     */
    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public final void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final boolean isStartAppOpenVpn() {
        return prefs.getBoolean("key_start_app_open_vpn", false);
    }

    public static String getPrivacyQuestion() {
        return SpUtils.getString("key_privacy_question");
    }

    public static void setPrivacyQuestion(String question) {
        SpUtils.putValue("key_privacy_question", question);
    }

    /**
     * Reading the user also fills in the privacy code: if no code is stored but a user is, the
     * user value is copied into "key_privacy_code" before it is returned.
     */
    public static String getPrivacyUser() {
        String result = SpUtils.getString("key_privacy_user");

        String code = UserSettings.getPrivacyCode();
        if (TextUtils.isEmpty(code) && !TextUtils.isEmpty(result)) {
            SpUtils.putValue("key_privacy_code", result);
        }
        return result;
    }

    /**
     * The user key is written only while it is empty, so it keeps the first value, while the code
     * key is overwritten on every call. For example, setPrivacyUser("a") then setPrivacyUser("b")
     * leaves user "a" and code "b".
     */
    public static void setPrivacyUser(String user) {
        if (TextUtils.isEmpty(SpUtils.getString("key_privacy_user"))) {
            SpUtils.putValue("key_privacy_user", user);
        }
        SpUtils.putValue("key_privacy_code", user);
    }

    public static String getPrivacyCode() {
        return SpUtils.getString("key_privacy_code");
    }

    /**
     * Reads through PrefsHelper rather than reading "download_prefs" here, so the choice of key is
     * made there.
     */
    public static String getDownloadPath() {
        return PrefsHelper.getDownloadPath(ContextHolder.getContext());
    }

    public final boolean isShowDevLog() {
        return prefs.getBoolean("show_dev_log", false);
    }
}
