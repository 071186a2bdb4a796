/*
 * Static accessors that keep the app's settings and identity values: notification switches, device
 * and user identifiers, profile fields, upgrade and report times, red-dot and badge times, and tab
 * configuration. Most methods are get/set pairs that forward a store name, a key and a default to
 * inherited PreferenceHelper calls. A pair stays consistent only because both sides pass the same
 * store, key and helper variant. The device ID, open ID and channel are also copied into encrypted
 * files on external storage, named with the app ID. write encrypts and read decrypts those files
 * with the same key and IV, and getSDDHID reads the external storage root first and then the app's
 * external cache directory.
 */
package com.elbebex.core;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.belvodor.util.AppUtils;
import com.belvodor.util.PreferenceHelper;
import com.belvodor.io.FileUtils;
import com.melrara.browser.BrowserApp;

import java.io.File;

/**
 * The class holds no state of its own: every method is static, and values live only in the
 * helper's stores or in the external files below.
 */
public class WkSettings extends PreferenceHelper {

    /**
     * Key for the badge count inside the BADGE_FILE store; BADGE_OPENTIME_KEY is the matching key
     * for the open time.
     */
    private static final String BADGE_NUMBER_KEY = "number";

    private static final String BADGE_OPENTIME_KEY = "open";

    /**
     * Base file names for the external-storage copies. The device ID, open ID and channel names
     * get the app ID appended when one is available, while the user file name is used as it
     * stands.
     */
    private static final String WK_DHID_FILE_NAME = ".lkbcid";

    private static final String WK_USER_FILE_NAME = ".lkbuser";

    private static final String WK_OPENID_FILE_NAME = ".lkboid";

    private static final String WK_CHANNEL_FILE_NAME = ".lkbchannel";

    /**
     * Passed as the key and IV arguments to every WkSecretKey encrypt and decrypt call in this
     * class, so files written here can only be read back with this same pair.
     */
    private static final String AES_KEY_L = "0XDr^q*3CcsnPir3";

    private static final String AES_IV_L = "oXug^WrBe*hMZSWd";

    private static final String KEY_MINE_CONFIG_DATA = "mine_config_data";

    private static final String KEY_DKTAB_CONFIG_DATA = "dktab_config_data";

    private static final String KEY_DKTAB_CONFIG_TIME = "dktab_config_time";

    private static final String KEY_MINE_INVITE_OPEN_DAY = "invite_open_day";

    private static final String BADGE_FILE = "badge";

    /* 通知推送相关 */
    public static boolean isNotificationEnable(Context appctx) {
        // MODE_MULTI_PROCESS is passed so the switch is opened in multi-process mode. If the value
        // was never set, notifications count as enabled.
        SharedPreferences preferences = appctx.getSharedPreferences("push_setting_notification",
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean("push_notification_enable", true);
    }

    public static void setNotificationEnable(Context appctx, boolean enable) {
        // commit() writes synchronously; its boolean result is not passed back to the caller.
        appctx.getSharedPreferences("push_setting_notification", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("push_notification_enable", enable).commit();
    }

    public static boolean isNotificationNightDisable(Context appctx) {
        // Reads "push_notification_night_enable" from the same store, defaulting to false when
        // unset.
        SharedPreferences preferences = appctx.getSharedPreferences("push_setting_notification",
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean("push_notification_night_enable", false);
    }

    public static void setNotificationNightDisable(Context appctx, boolean enable) {
        appctx.getSharedPreferences("push_setting_notification", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("push_notification_night_enable", enable).commit();
    }

    /**
     * Returns the shared external storage root, or null when there is no context. On API 23 and
     * later it also returns null when the app holds neither storage permission.
     */
    public static String getExternalStorageDirectory(Context ctx) {
        if (ctx == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The && means one granted permission is enough: null comes back only when both WRITE
            // and READ are denied. Below API 23 no runtime check is made.
            if (ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    && ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Returns the app-specific external cache path, or null when there is no context or
     * getExternalCacheDir returns null. write and read treat that null as "location unavailable".
     */
    public static String getExternalCacheDir(Context ctx) {
        if (ctx == null) {
            return null;
        }
        File file = ctx.getExternalCacheDir();
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Stores a value per caller-supplied key in the "sdk_device" store, defaulting to "" when
     * nothing is stored.
     */
    public static String getPluBySsid(Context appctx, String key) {
        return getStringValuePrivate(appctx, "sdk_device", key, "");
    }

    public static boolean setPluBySsid(Context appctx, String key, String plu) {
        return setStringValuePrivate(appctx, "sdk_device", key, plu);
    }

    public static String getDHID(Context appctx, String def) {
        return getStringValuePrivate(appctx, "sdk_device", "dhid", def);
    }

    /**
     * Passes "" as the default, so an unset DHID gives length 0 and therefore false.
     */
    public static boolean hasDHID(Context appctx) {
        return getDHID(appctx, "").length() > 0;
    }



    public static void setDHID(Context appctx, String iid) {
        setStringValuePrivate(appctx, "sdk_device", "dhid", iid);
    }

    /**
     * Uses a fixed fallback ID when the stored value (or def, if nothing is stored) is null or
     * empty. Example: nothing stored with def "" returns the constant, while def "x" returns "x".
     */
    public static String getUHID(Context appctx, String def) {
        String uhid = getStringValuePrivate(appctx, "sdk_device", "uhid", def);
        if (uhid == null || uhid.equals("")) {
            uhid = "a0000000000000000000000000000001";
        }

        return uhid;
    }

    public static void setUHID(Context appctx, String iid) {
        setStringValuePrivate(appctx, "sdk_device", "uhid", iid);
    }

    public static String getSessionId(Context appctx, String def) {
        return getStringValuePrivate(appctx, "sdk_device", "sessionid", def);
    }

    public static void setSessionId(Context appctx, String sid) {
        setStringValuePrivate(appctx, "sdk_device", "sessionid", sid);
    }

    /**
     * The overloads without a Context pass the same "sdk_device" store and the same keys as the
     * Context versions above.
     */
    public static String getDHID(String def) {
        return getStringValuePrivate("sdk_device", "dhid", def);
    }

    public static boolean hasDHID() {
        return getStringValuePrivate("sdk_device", "dhid", "").length() > 0;
    }

    public static void setDHID(String iid) {
        setStringValuePrivate("sdk_device", "dhid", iid);
    }

    public static String getUHID(String def) {
        // Same fallback rule as the Context version of getUHID.
        String uhid = getStringValuePrivate("sdk_device", "uhid", def);
        if (uhid == null || uhid.equals("")) {
            uhid = "a0000000000000000000000000000001";
        }

        return uhid;
    }

    public static void setUHID(String iid) {
        setStringValuePrivate("sdk_device", "uhid", iid);
    }

    public static String getSessionId(String def) {
        return getStringValuePrivate("sdk_device", "sessionid", def);
    }

    public static void setSessionId(String sid) {
        setStringValuePrivate("sdk_device", "sessionid", sid);
    }

    /**
     * Reads the language code from the "settings_pref_global_hotspots" store. No setter for this
     * key appears in this class.
     */
    public static String getLanguageCode(Context appctx) {
        return getStringValuePrivate(appctx, "settings_pref_global_hotspots",
                "settings_pref_country_language", "");
    }

    /**
     * Nickname, gender and avatar default to null, not "", so callers must null-check them.
     * Mobile, third-party info and type, open ID and token default to "".
     */
    public static String getNickName(Context appctx) {
        return getStringValuePrivate(appctx, "sdk_device", "nickname", null);
    }

    public static void setNickName(Context appctx, String nickName) {
        setStringValuePrivate(appctx, "sdk_device", "nickname", nickName);
    }

    public static String getMobileNumber(Context appctx) {
        return getStringValuePrivate(appctx, "sdk_device", "mobile", "");
    }

    public static boolean setMobileNumber(Context appctx, String mobile) {
        return setStringValuePrivate(appctx, "sdk_device", "mobile", mobile);
    }

    public static String getGender(Context appctx) {
        return getStringValuePrivate(appctx, "sdk_device", "gender", null);
    }

    public static void setGender(Context appctx, String gender) {
        setStringValuePrivate(appctx, "sdk_device", "gender", gender);
    }

    public static String getUserAvatar(Context appctx) {
        return getStringValuePrivate(appctx, "sdk_device", "avatar", null);
    }

    public static void setUserAvatar(Context appctx, String avatar) {
        setStringValuePrivate(appctx, "sdk_device", "avatar", avatar);
    }

    public static String getThirdPartInfos(Context appctx) {
        return getStringValuePrivate(appctx, "sdk_device", "thirdPartInfos", "");
    }

    public static void setThirdPartInfos(Context appctx, String thirdPartInfos) {
        setStringValuePrivate(appctx, "sdk_device", "thirdPartInfos", thirdPartInfos);
    }

    public static String getThirdPartType(Context appctx) {
        return getStringValuePrivate(appctx, "sdk_device", "thirdType", "");
    }

    public static void setThirdPartType(Context appctx, String thirdType) {
        setStringValuePrivate(appctx, "sdk_device", "thirdType", thirdType);
    }

    public static String getOpenId(Context appctx) {
        return getStringValuePrivate(appctx, "sdk_device", "openId", "");
    }

    public static void setOpenId(Context appctx, String userId) {
        setStringValuePrivate(appctx, "sdk_device", "openId", userId);
    }

    public static String getUserToken(Context appctx) {
        return getStringValuePrivate(appctx, "sdk_device", "userToken", "");
    }

    public static void setUserToken(Context appctx, String userToken) {
        setStringValuePrivate(appctx, "sdk_device", "userToken", userToken);
    }

    /**
     * Connect count and the dialog-shown flag share the "ab_connect_count" store and use the
     * Context-free helper calls. The count defaults to 0.
     */
    public static void setConnectCount(int count) {
        setIntValue("ab_connect_count", "count", count);
    }

    public static int getConnectCount() {
        return getIntValue("ab_connect_count", "count", 0);

    }

    public static boolean hasAbDialogShown() {
        return getBooleanValue("ab_connect_count", "hasshown", false);
    }

    public static void setAbDialogShown(boolean hasShown) {
        setBooleanValue("ab_connect_count", "hasshown", hasShown);
    }

    /**
     * Defaults to 0 when no report time has been stored.
     */
    public static long getContactsReportTime(Context context) {
        return getLongValue(context, "invitefriends", "reporttime", 0L);
    }

    public static void setContactsReportTime(Context context, long time) {
        setLongValue(context, "invitefriends", "reporttime", time);
    }

    public static boolean hasShownInviteFriendsTip(Context context) {
        return getBooleanValue(context, "invitefriends", "invitefriendstip", false);
    }

    /**
     * Takes no value: it can only set the tip flag to true, and nothing in this class resets it.
     */
    public static void setShownInviteFriendsTip(Context context) {
        setBooleanValue(context, "invitefriends", "invitefriendstip", true);
    }

    public static void setShopMsg(Context context, String msg) {
        setStringValue(context, "shopmsg", "msg", msg);
    }

    public static String getShopMsg(Context context) {
        return getStringValue(context, "shopmsg", "msg", "");
    }

    /**
     * Stored through the non-Private helper variant, unlike the ID fields in the same "sdk_device"
     * store. Reads must therefore also use getApkStartDate to find the value.
     */
    public static void setApkStartDate(Context context, String date) {
        setStringValue(context, "sdk_device", "apk_start_date", date);
    }

    public static String getApkStartDate(Context context) {
        return getStringValue(context, "sdk_device", "apk_start_date", "");
    }

    public static boolean getActivated(Context appctx) {
        return getBooleanValuePrivate(appctx, "sdk_activated", "has_activated", false);
    }

    public static boolean setActivated(Context appctx, boolean activated) {
        return setBooleanValuePrivate(appctx, "sdk_activated", "has_activated", activated);
    }

    /**
     * Each timestamp getter in "sdk_common" defaults to 0 when nothing is stored.
     */
    public static long getLastActivityTime(Context appctx) {
        return getLongValuePrivate(appctx, "sdk_common", "last_activity_time", 0l);
    }

    public static boolean setLastActivityTime(Context appctx, long time) {
        return setLongValuePrivate(appctx, "sdk_common", "last_activity_time", time);
    }

    public static boolean getUpgrade(Context appctx) {
        return getBooleanValuePrivate(appctx, "sdk_upgrade", "has_upgrade", false);
    }

    public static boolean setUpgrade(Context appctx, boolean upgrade) {
        return setBooleanValuePrivate(appctx, "sdk_upgrade", "has_upgrade", upgrade);
    }

    /**
     * Stamps the current wall-clock time in milliseconds; no caller-supplied time is accepted.
     */
    public static boolean setUpgradeTimeStamp(Context appctx) {
        return setLongValuePrivate(appctx, "sdk_upgrade", "timestamp", System.currentTimeMillis());
    }

    public static long getUpgradeTimeStamp(Context appctx) {
        return getLongValuePrivate(appctx, "sdk_upgrade", "timestamp", 0l);
    }

    public static String getUpgradeVersionChannel(Context appctx) {
        return getStringValuePrivate(appctx, "sdk_upgrade", "channel", "");
    }

    public static boolean setUpgradeVersionChannel(Context appctx, String channel) {
        return setStringValuePrivate(appctx, "sdk_upgrade", "channel", channel);
    }

    /**
     * Any exception thrown by the read is swallowed and 0 is returned. A 0 result therefore means
     * either that nothing is stored or that the read failed.
     */
    public static int getUpgradeVersionCode(Context appctx) {
        int value = 0;
        try {
            value = getIntValuePrivate(appctx, "sdk_upgrade", "vercode", 0);
        } catch (Exception ignored) {
        }
        return value;
    }

    public static boolean setUpgradeVersionCode(Context appctx, int vercode) {
        return setIntValuePrivate(appctx, "sdk_upgrade", "vercode", vercode);
    }

    /**
     * Both setInitChannel overloads write "init_channel" in "sdk_device"; the getters take a
     * caller default for when nothing is stored.
     */
    public static boolean setInitChannel(Context appctx, String initChannel) {
        return setStringValuePrivate(appctx, "sdk_device", "init_channel", initChannel);
    }

    public static boolean setInitChannel(String initChannel) {
        return setStringValuePrivate("sdk_device", "init_channel", initChannel);
    }

    public static String getInitChannel(Context appctx, String def) {
        return getStringValuePrivate(appctx, "sdk_device", "init_channel", def);
    }

    public static String getInitChannel(String def) {
        return getStringValuePrivate("sdk_device", "init_channel", def);
    }

    public static boolean setLastReportTime(Context appctx, long time) {
        return setLongValuePrivate(appctx, "sdk_common", "last_report_time", time);
    }

    public static long getLastReportTime(Context appctx) {
        return getLongValuePrivate(appctx, "sdk_common", "last_report_time", 0l);
    }

    /**
     * The Wi-Fi and mobile-data report times use separate keys, so each network type keeps its own
     * last-upload time.
     */
    public static boolean setLastReportByWifiNetwork(Context appctx, long time) {
        return setLongValuePrivate(appctx, "sdk_common", "last_wifi_report_time", time);
    }

    public static long getLastReportByWifiNetwork(Context appctx) {
        return getLongValuePrivate(appctx, "sdk_common", "last_wifi_report_time", 0l);
    }

    /**
     * 手机网络下上次上传时间
     */
    public static boolean setLastReportByMobileDataNetwork(Context appctx, long time) {
        return setLongValuePrivate(appctx, "sdk_common", "last_mobile_report_time", time);
    }

    /**
     * 手机网络下上次上传时间
     */
    public static long getLastReportByMobileDataNetwork(Context appctx) {
        return getLongValuePrivate(appctx, "sdk_common", "last_mobile_report_time", 0l);
    }

    public static boolean isMsgInvitedClicked(Context context) {
        return getBooleanValuePrivate(context, "sdk_common", "msg_invite_clicked", false);
    }

    public static boolean setMsgInvitedClicked(Context appctx, boolean msgInvitedClicked) {
        return setBooleanValuePrivate(appctx, "sdk_common", "msg_invite_clicked", msgInvitedClicked);
    }

    public static boolean isInsuranceClicked(Context context) {
        return getBooleanValuePrivate(context, "sdk_common", "insurance_clicked", false);
    }

    public static boolean setInsuranceClicked(Context appctx, boolean insuranceClicked) {
        return setBooleanValuePrivate(appctx, "sdk_common", "insurance_clicked", insuranceClicked);
    }

    public static boolean isWeiBoClicked(Context appctx) {
        return getBooleanValuePrivate(appctx, "sdk_common", "weibo_clicked", false);
    }

    public static boolean setWeiBoClicked(Context appctx, boolean weiboClicked) {
        return setBooleanValuePrivate(appctx, "sdk_common", "weibo_clicked", weiboClicked);
    }

    /**
     * 设置上次Feed红点出现时间
     *
     * @param time    时间
     */
    public static void setLastFeedRedDotShowTime(Context context, long time) {
        setLongValuePrivate(context, "sdk_common", "last_feed_reddot_show_time", time);
    }

    /**
     * 获取上次Feed红点出现时间
     */
    public static long getLastFeedRedDotShowTime(Context context) {
        return getLongValuePrivate(context, "sdk_common", "last_feed_reddot_show_time", 0L);
    }

    /**
     * 设置自定义推荐对象上次红点显示时间
     *
     * @param time    时间
     */
    public static void setLastCustomRecommendRedDotShowTime(Context context, long time) {
        // The key string is spelled "cumstom". Renaming it would orphan values already stored
        // under that spelling.
        setLongValuePrivate(context, "sdk_common", "last_cumstom_reddot_show_time", time);
    }

    /**
     * 获取自定义推荐对象上次红点显示时间
     */
    public static long getLastCustomRecommendRedDotShowTime(Context context) {
        return getLongValuePrivate(context, "sdk_common", "last_cumstom_reddot_show_time", 0L);
    }

    /**
     * 设置FEED推荐对象上次红点显示时间
     *
     * @param time    时间
     */
    public static void setLastFeedRecommendRedDotShowTime(Context context, long time) {
        setLongValuePrivate(context, "sdk_common", "last_feed_recommend_reddot_show_time", time);
    }

    /**
     * 获取FEED推荐对象上次红点显示时间
     */
    public static long getLastFeedRecommendRedDotShowTime(Context context) {
        return getLongValuePrivate(context, "sdk_common", "last_feed_recommend_reddot_show_time", 0L);
    }

    /**
     * 附近AP视图上次显示时间
     */

    public static void setNearbyApViewShowTime(Context context, long time) {
        // The key ends in "2", and getNearbyApViewShowTime reads the same "..._show_time2" key.
        setLongValuePrivate(context, "sdk_common", "last_nearby_ap_view_show_time2", time);
    }
    public static void setLastAppboxRedDotShowTime(Context context, long time) {
        setLongValuePrivate(context, "sdk_common", "last_appbox_reddot_show_time", time);
    }

    public static long getLastAppboxRedDotShowTime(Context context) {
        return getLongValuePrivate(context, "sdk_common", "last_appbox_reddot_show_time", 0L);
    }

    public static long getNearbyApViewShowTime(Context context) {
        return getLongValuePrivate(context, "sdk_common", "last_nearby_ap_view_show_time2", 0L);
    }

    /**
     * Record APP list.
     */
    public static void setAppListRecodeTime(Context context, long endTime) {
        setLongValuePrivate(context, "sdk_common", "app_list_recode_time", endTime);
    }

    public static long getAppListRecodeTime(Context context) {
        return getLongValuePrivate(context, "sdk_common", "app_list_recode_time", 0L);
    }

    /**
     * Stores the version code that the app was last opened with. isFirstOpenAppVersion compares
     * this value against the running version.
     */
    public static void setFirstOpenAppVersion(Context context, int openAppVersion) {
        setIntValue(context, "sdk_device", "last_open_version", openAppVersion);
    }

    /**
     * Returns true whenever the stored code differs from the current one, including when nothing
     * is stored (0). Example: stored 120 and current 121 gives true. After
     * setFirstOpenAppVersion(ctx, 121), it gives false.
     */
    public static boolean isFirstOpenAppVersion(Context context) {
        if (getIntValue(context, "sdk_device", "last_open_version", 0)
                != AppUtils.getAppVersionCode(context)) {
            return true;
        }
        return false;
    }

    public static void setSimSerialNumber(Context context, String sSimSerialNumber) {
        setStringValue(context, "sdk_device", "simserialnumber", sSimSerialNumber);
    }

    public static String getSimSerialNumber(Context context, String def) {
        return getStringValue(context, "sdk_device", "simserialnumber", def);
    }

    /**
     * The Context-free overloads pass the same "sdk_device" store and "simserialnumber" key as the
     * Context versions.
     */
    public static void setSimSerialNumber(String sSimSerialNumber) {
        setStringValue("sdk_device", "simserialnumber", sSimSerialNumber);
    }

    public static String getSimSerialNumber(String def) {
        return getStringValue("sdk_device", "simserialnumber", def);
    }


    public static void setCheckLowVersionData(Context context, boolean check) {
        setBooleanValue(context, "sdk_device", "check_low_ver_data", check);
    }

    /**
     * Defaults to true, so the low-version check runs until setCheckLowVersionData(ctx, false) is
     * stored.
     */
    public static boolean needCheckLowVersionData(Context context) {
        return getBooleanValue(context, "sdk_device", "check_low_ver_data", true);
    }

    /**
     * Uses the two-argument helper form, which takes only a key and no store name. The same
     * applies to the dk tab data and time below.
     */
    public static void setMineConfigData(String data) {
        setStringValue(KEY_MINE_CONFIG_DATA, data);
    }

    public static String getMineConfigData() {
        return getStringValue(KEY_MINE_CONFIG_DATA, "");
    }

    public static void setDkTabConfigData(String data) {
        setStringValue(KEY_DKTAB_CONFIG_DATA, data);
    }

    public static String getDkTabConfigData() {
        return getStringValue(KEY_DKTAB_CONFIG_DATA, "");
    }

    public static void setDkTabConfigTime(long time) {
        setLongValue(KEY_DKTAB_CONFIG_TIME, time);
    }

    public static long getDkTabConfigTime() {
        return getLongValue(KEY_DKTAB_CONFIG_TIME, 0L);
    }

    /**
     * Badge count and open time share the "badge" store, with count defaulting to 0 and time
     * defaulting to 0L.
     */
    public static void setBadgeNumber(Context context, int badgeNumber) {
        setIntValue(context, BADGE_FILE, BADGE_NUMBER_KEY, badgeNumber);
    }

    public static int getBadgeNumber(Context context) {
        return getIntValue(context, BADGE_FILE, BADGE_NUMBER_KEY, 0);
    }

    public static void setBadgeOpenTime(Context context, long openTime) {
        setLongValue(context, BADGE_FILE, BADGE_OPENTIME_KEY, openTime);
    }

    public static long getBadgeOpenTime(Context context) {
        return getLongValue(context, BADGE_FILE, BADGE_OPENTIME_KEY, 0L);
    }

    /**
     * Writes the device ID to both the external storage root and the app's external cache without
     * overwriting. An existing file is left unchanged and still counts as success.
     */
    static boolean setSDDHID(String sDhid) {
        // A null or empty ID is rejected before any file is touched.
        if (sDhid == null || sDhid.length() == 0) {
            return false;
        }
        boolean result = false;
        String appId = WkPlatform.getAppId(BrowserApp.getAppContext());
        String fileName = WK_DHID_FILE_NAME;
        // A null app ID falls back to the bare ".lkbcid" name. Readers must build the name the
        // same way, or they will look in a different file.
        if (appId != null) {
            fileName = WK_DHID_FILE_NAME + appId;
        }
        String extDir;
        extDir = getExternalStorageDirectory(BrowserApp.getAppContext());
        // |= evaluates both writes even if the first one succeeds, so both locations are
        // attempted. The method returns true if either write succeeded, or if either file was
        // already present.
        result |= write(extDir, fileName, sDhid, false);
        extDir = getExternalCacheDir(BrowserApp.getAppContext());
        result |= write(extDir, fileName, sDhid, false);
        return result;
    }

    /**
     * Same as setSDDHID(String), except that the caller decides whether existing files are
     * overwritten.
     */
    static boolean setSDDHID(String sDhid, boolean cover) {
        if (sDhid == null || sDhid.length() == 0) {
            return false;
        }
        boolean result = false;
        String extDir;
        String appId = WkPlatform.getAppId(BrowserApp.getAppContext());
        String fileName = WK_DHID_FILE_NAME;
        if (appId != null) {
            fileName = WK_DHID_FILE_NAME + appId;
        }
        extDir = getExternalStorageDirectory(BrowserApp.getAppContext());
        result |= write(extDir, fileName, sDhid, cover);
        extDir = getExternalCacheDir(BrowserApp.getAppContext());
        result |= write(extDir, fileName, sDhid, cover);
        return result;
    }

    /**
     * Always overwrites (cover is true) in both locations, replacing whatever ID was stored
     * before.
     */
    static boolean setSDDHIDIfExistClean(String sDhid) {
        if (sDhid == null || sDhid.length() == 0) {
            return false;
        }
        boolean result = false;
        String extDir;
        String appId = WkPlatform.getAppId(BrowserApp.getAppContext());
        String fileName = WK_DHID_FILE_NAME;
        if (appId != null) {
            fileName = WK_DHID_FILE_NAME + appId;
        }
        extDir = getExternalStorageDirectory(BrowserApp.getAppContext());
        result |= write(extDir, fileName, sDhid, true);
        extDir = getExternalCacheDir(BrowserApp.getAppContext());
        result |= write(extDir, fileName, sDhid, true);
        return result;
    }

    /**
     * Tries the external storage root first and the external cache second, returning the first
     * non-empty value. It returns "" when neither location yields one, for example because no
     * permission is granted or neither file exists.
     */
    static String getSDDHID() {
        String dhid;
        String appId = WkPlatform.getAppId(BrowserApp.getAppContext());
        String fileName = appId == null ? WK_DHID_FILE_NAME : WK_DHID_FILE_NAME + appId;
        String extDir = getExternalStorageDirectory(BrowserApp.getAppContext());
        dhid = read(extDir, fileName);
        if (!TextUtils.isEmpty(dhid)) {
            return dhid;
        }

        extDir = getExternalCacheDir(BrowserApp.getAppContext());
        dhid = read(extDir, fileName);
        if (!TextUtils.isEmpty(dhid)) {
            return dhid;
        }
        return "";
    }

    /**
     * Writes the server's DHID to the external storage root only when it is non-empty and differs
     * from what getSDDHID found.
     */
    public static void updateSDDHID() {
        String sddhid = getSDDHID();
        String dhid = BrowserApp.getServer().getDHID();
        if (!TextUtils.isEmpty(dhid) && !TextUtils.equals(dhid, sddhid)) {
            String appId = WkPlatform.getAppId(BrowserApp.getAppContext());
            String extDir = getExternalStorageDirectory(BrowserApp.getAppContext());
            // Overwrites only the root copy. The external cache copy is not updated, and getSDDHID
            // still prefers the root copy.
            write(extDir, appId == null ? WK_DHID_FILE_NAME : WK_DHID_FILE_NAME + appId, dhid, true);
        }
    }

    /**
     * Returns "" for a null or empty root path, a missing file, or unreadable bytes. Otherwise it
     * decrypts the file content with the class key and IV and trims the result.
     */
    private static String read(String rootPath, String fileName) {
        if (TextUtils.isEmpty(rootPath)) {
            return "";
        }
        File file = new File(rootPath, fileName);
        if (!file.exists()) {
            return "";
        }
        byte[] bytes = FileUtils.readFile(file.getAbsolutePath());

        if (bytes != null) {
            // The bytes are turned into a String with the platform default charset, matching
            // getBytes() in write.
            String s = WkSecretKey.decryptAES(new String(bytes), AES_KEY_L, AES_IV_L);
            // A null or empty decryption result is returned without trimming, which is why callers
            // test it with TextUtils.isEmpty.
            if (!TextUtils.isEmpty(s)) {
                s = s.trim();
            }
            return s;
        } else {
            return "";
        }
    }

    /**
     * A null or empty root path means the location is unavailable and returns false.
     */
    private static boolean write(String rootPath, String fileName, String data, boolean cover) {
        if (TextUtils.isEmpty(rootPath)) {
            return false;
        }
        File file = new File(rootPath, fileName);
        // When cover is false and the file already exists, the method reports success without
        // writing. The existing content is not compared with data.
        if (!cover && file.exists()) {
            return true;
        }
        // The caller's plaintext is replaced with its encrypted form, so only ciphertext bytes
        // reach the file.
        data = WkSecretKey.encryptAES(data, AES_KEY_L, AES_IV_L);
        return FileUtils.writeFile(file.getAbsolutePath(), data.getBytes());
    }

    /**
     * Builds the external storage root path directly, with no permission check and no exists()
     * check. It returns "" when readFile returns null, and otherwise the decrypted and trimmed
     * value.
     */
    public static String getSDOpenId() {
        String appId = WkPlatform.getAppId(BrowserApp.getAppContext());
        String fileName;
        if (appId != null) {
            fileName = WK_OPENID_FILE_NAME + appId;
        } else {
            fileName = WK_OPENID_FILE_NAME;
        }
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        byte[] bytes = FileUtils.readFile(file.getAbsolutePath());
        if (bytes != null) {
            String s = WkSecretKey.decryptAES(new String(bytes), AES_KEY_L, AES_IV_L);
            if (!TextUtils.isEmpty(s)) {
                s = s.trim();
            }
            return s;
        } else {
            return "";
        }
    }

    /**
     * Writes the open ID file only when it does not exist yet. An existing file returns true and
     * keeps its older value.
     */
    public static boolean setSDOpenId(String sOpenId) {
        if (sOpenId == null || sOpenId.length() == 0) {
            return false;
        }
        String appId = WkPlatform.getAppId(BrowserApp.getAppContext());
        String fileName;
        if (appId != null) {
            fileName = WK_OPENID_FILE_NAME + appId;
        } else {
            fileName = WK_OPENID_FILE_NAME;
        }
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (!file.exists()) {
            sOpenId = WkSecretKey.encryptAES(sOpenId, AES_KEY_L, AES_IV_L);
            return FileUtils.writeFile(file.getAbsolutePath(), sOpenId.getBytes());
        }
        return true;
    }

    /**
     * Same read-and-decrypt steps as getSDOpenId, applied to the channel file.
     */
    public static String getSDInitChannel() {
        String appId = WkPlatform.getAppId(BrowserApp.getAppContext());
        String fileName;
        if (appId != null) {
            fileName = WK_CHANNEL_FILE_NAME + appId;
        } else {
            fileName = WK_CHANNEL_FILE_NAME;
        }
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        byte[] bytes = FileUtils.readFile(file.getAbsolutePath());
        if (bytes != null) {
            String s = WkSecretKey.decryptAES(new String(bytes), AES_KEY_L, AES_IV_L);
            if (!TextUtils.isEmpty(s)) {
                s = s.trim();
            }
            return s;
        } else {
            return "";
        }
    }

    /**
     * Unlike setSDOpenId, this always overwrites the channel file. A null or empty channel returns
     * false without writing.
     */
    public static boolean setSDInitChannel(String sChannel) {
        if (sChannel == null || sChannel.length() == 0) {
            return false;
        }
        String fileName;
        String appId = WkPlatform.getAppId(BrowserApp.getAppContext());
        if (appId != null) {
            fileName = WK_CHANNEL_FILE_NAME + appId;
        } else {
            fileName = WK_CHANNEL_FILE_NAME;
        }
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        sChannel = WkSecretKey.encryptAES(sChannel, AES_KEY_L, AES_IV_L);
        return FileUtils.writeFile(file.getAbsolutePath(), sChannel.getBytes());
    }

    /**
     * Deletes ".lkbuser" from the storage root, which has no app-ID suffix. A file that is already
     * absent counts as success.
     */
    public static boolean clearSDUserInfo() {
        File file = new File(Environment.getExternalStorageDirectory(), WK_USER_FILE_NAME);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    public static void setIsUpgrade(Context appctx, boolean isUpgrade) {
        setBooleanValue(appctx, "sdk_device", "connectupgrade", isUpgrade);
    }

    public static boolean isUpgrade(Context appctx) {
        return getBooleanValue(appctx, "sdk_device", "connectupgrade", false);
    }

    /**
     * Stored under the single key "traconfig" through the two-argument Private helper form, and
     * read back by getTraVersion with a default of 0.
     */
    public static boolean setTraVersion(String tag, long traVer) {
        return setLongValuePrivate("traconfig", traVer);
    }

    public static long getTraVersion() {
        return getLongValuePrivate("traconfig", 0L);
    }

    public static void setFirstLaunch(Context appctx, boolean firstLaunch) {
        setBooleanValue(appctx, "sdk_device", "firststart", firstLaunch);
    }

    /**
     * Defaults to true until setFirstLaunch(ctx, false) is stored. The two guide flags below
     * follow the same rule.
     */
    public static boolean isFirstLaunch(Context appctx) {
        return getBooleanValue(appctx, "sdk_device", "firststart", true);
    }

    public static void setShowHostGuide(Context appctx, boolean enable) {
        setBooleanValue(appctx, "sdk_device", "connectshowhostguide", enable);
    }

    public static boolean isShowHostGuide(Context appctx) {
        return getBooleanValue(appctx, "sdk_device", "connectshowhostguide", true);
    }

    public static void setShowMasterCardGuide(Context appctx, boolean enable) {
        setBooleanValue(appctx, "sdk_device", "connectshowmastercardguide", enable);
    }

    public static boolean isShowMasterCardGuide(Context appctx) {
        return getBooleanValue(appctx, "sdk_device", "connectshowmastercardguide", true);
    }

    /**
     * Builds one key per id. Example: id 3 becomes "invite_open_day_3", so each id keeps its own
     * value.
     */
    public static void setInviteOpenDay(int id, String value) {
        setStringValue(KEY_MINE_INVITE_OPEN_DAY + "_" + id, value);
    }

    public static String getInviteOpenDay(int id) {
        return getStringValue(KEY_MINE_INVITE_OPEN_DAY + "_" + id, "");
    }

    /**
     * Defaults to 0 when no due time has been stored.
     */
    public static long getBluekeyDueTime(Context context) {
        return getLongValuePrivate(context, "sdk_common", "bluekey_due_time", 0l);
    }

    public static boolean setBluekeyDueTime(Context appctx, long time) {
        return setLongValuePrivate(appctx, "sdk_common", "bluekey_due_time", time);
    }
}
