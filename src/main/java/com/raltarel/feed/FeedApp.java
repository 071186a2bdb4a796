/*
 * Acts as the feed module's application object. init copies the app id, AES key and IV, sign
 * secret and channel from positional arguments. onCreate then publishes the instance as the
 * singleton, sets up remote config, the report and preload managers, and package and download
 * tracking, and registers a message listener and broadcast receivers that onTerminate removes
 * again. Package events and download status changes become install or download reports and
 * Messager broadcasts. Request helpers turn cached app and device parameter maps into JSON, and
 * signParamsWithJson encrypts a payload and signs the resulting map. init must run before
 * onCreate, and getSingleton throws until onCreate has run.
 */
package com.raltarel.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.raltarel.core.BLApp;
import com.raltarel.core.BLConfig;
import com.belvodor.http.HttpClient;
import com.raltarel.core.BLLog;
import com.raltarel.core.BLMessageDigest;
import com.zennora.data.open.AesUtil;
import com.raltarel.core.account.Account;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLPlatform;
import com.raltarel.core.android.BLSettings;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLTelephony;
import com.raltarel.core.android.BLWifiManager;
import com.raltarel.core.download.BLDownloadManager;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.core.remoteconfig.BLRemoteConfig;
import com.raltarel.feed.manager.ContentManager;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.preload.PreloadManager;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.share.ShareManager;
import com.raltarel.feed.util.FeedDownloadHelper;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class FeedApp implements BLApp{
    /**
     * Endpoint identifiers in the form taken by the pid parameter of getFeedCommentUrl,
     * getNewsAppHost and signParams.
     */
    public static final String CMT_COUNT_PID = "cmt001001";
    public static final String CMT_DELETE_PID = "cmt001004";
    public static final String CMT_LIKE_PID = "cmt001005";
    public static final String CMT_LIST_PID = "cmt001002";
    public static final String CMT_REPORT_PID = "cmt001006";
    public static final String CMT_REPORT_REASON_PID = "cmt001008";
    public static final String CMT_SUBMIT_PID = "cmt001003";
    public static final String HONGBAO_INVITE_PID = "st001009";
    public static final String HONGBAO_MINESHAREINFO_PID = "st001001";
    public static final String HONGBAO_SIGN_INFO_PID = "st001004";
    public static final String HONGBAO_SIGN_PID = "st001010";
    public static final String HONGBAO_TASK_PID = "st001013";
    public static final String HONGBAO_USERINFO_PID = "st001002";
    public static final String MINE_TASHLIST_PID = "st001006";
    public static final String MSG_LIST_PID = "msg001002";
    public static final String MSG_STATE_PID = "msg001003";
    public static final String MSG_SUM_PID = "msg001001";
    public static final String RELATE_NEWS_PID = "cds001005";
    public static final String REPLY_COUNT_PID = "cmt002001";
    public static final String REPLY_DELETE_PID = "cmt002004";
    public static final String REPLY_LIKE_PID = "cmt002005";
    public static final String REPLY_LIST_PID = "cmt002002";
    public static final String REPLY_MSG_PID = "cmt002007";
    public static final String REPLY_SUBMIT_PID = "cmt002003";
    public static final String SERVER_DISLIKE_PID = "cds005001";
    public static final String SERVER_INTEREST_PID = "cds005002";
    public static final String SERVER_SEARCH_PID = "cds011002";
    public static final String TAB_BUBBLE_INFO_PID = "st001020";
    public static final String TASK_BANNER_LIST_PID = "st001021";
    public static final String TASK_DAILY_PID = "news001016";
    public static final String TASK_INFO_PID = "st001019";
    public static final String TASK_LIST_PID = "st002006";

    /**
     * Assigned only in onCreate; getSingleton throws while it is still null.
     */
    private static FeedApp singleton;

    private BLPackageManager packageManager;
    private BLDownloadManager downloadManager;
    private ContentManager contentManager;
    private ShareManager  shareManager;

    private Context context;

    private String appId;
    private String dhid;

    /**
     * Filled by init from params[3], params[1] and params[2] respectively, and read by
     * signParamsWithJson when it encrypts and signs.
     */
    private String signSecret;
    public String mAESKey;
    public String mAESIV;
    private String channelId;

    /**
     * Built on the first getAppInfo or getExtInfo call and reused afterwards, so the device values
     * in them are read once per instance.
     */
    private HashMap<String, String> appInfoParams;
    private HashMap<String, String> extInfoParams;
    //地理位置
    private volatile String longitude;
    /**
     * Volatile so that a setLocation on one thread is seen by getAppInfo on another; null means
     * unknown and is sent as an empty string.
     */
    private volatile String latitude;

    /**
     * Written only by batteryReceiver, which is registered only below Lollipop; getBatteryCapacity
     * reads it only on those versions and returns 0 until the first broadcast arrives.
     */
    private int batteryLevel;

    /**
     * The message types msgHandler subscribes to; dispatchMessage compares against the same
     * literals, so a change here needs the matching change there.
     */
    private static final int[] msgTypes = new int[] {
        //download changed
        88801001,
        //config changed
        58000100};

    /**
     * Turns system package events into Messager broadcasts, using one message type per event and
     * the package name as the object.
     */
    private BLPackageManager.Callback packageCallback = new BLPackageManager.Callback(){

        @Override
        public void onPackageAdded(String pkgName) {
            // Returns the ad whose download produced this package, or null; the install report is
            // sent before the broadcast.
            AdItem adItem = FeedDownloadHelper.getSingleton().getDownloadAdItem(pkgName);
            if (adItem != null) {
                ReportManager.getSingleton().reportInstalled(adItem);
            }
            Messager.sendRawObject(58000001, 0, 0, pkgName);
        }

        @Override
        public void onPackageChanged(String pkgName) {
            Messager.sendRawObject(58000004, 0, 0, pkgName);
        }

        @Override
        public void onPackageRemoved(String pkgName) {
            Messager.sendRawObject(58000002, 0, 0, pkgName);
        }

        @Override
        public void onPackageReplaced(String pkgName) {
            Messager.sendRawObject(58000003, 0, 0, pkgName);
        }
    };

    private MsgHandler msgHandler = new MsgHandler(msgTypes) {
        @Override
        public void dispatchMessage(Message msg) {
            int msgType = msg.what;
            if (msgType == 58000100) {
                // Only a config change whose object is the string "tpl" refreshes templates; other
                // config changes are ignored.
                if (msg.obj instanceof String && "tpl".equals(msg.obj)) {
                    PreloadManager.getSingleton().refreshTemplate();
                }
            } else if (msgType == 88801001) {
                // Assumes a download-changed message always carries a DownloadItem; statuses other
                // than the two below are ignored.
                BLDownloadManager.DownloadItem item = (BLDownloadManager.DownloadItem) msg.obj;

                if (item != null) {
                    // 8: download finished, 100: download started
                    if (item.mStatus == 8) {
                        // Auto-install defaults to true in the asset config, and the install
                        // request is issued before the success report.
                        if (FeedConfig.isAutoInstall()) {
                            BLPackageManager.install(context, item.mLocalUri);
                        }

                        // Matched by download id here, whereas the install path in packageCallback
                        // matches by package name.
                        AdItem adItem = FeedDownloadHelper.getSingleton().getDownloadAdItem(item.mDownloadId);
                        if (adItem != null) {
                            ReportManager.getSingleton().reportDownloadSuccess(adItem);
                        }
                    } else if (item.mStatus == 100) {
                        AdItem adItem = FeedDownloadHelper.getSingleton().getDownloadAdItem(item.mDownloadId);
                        if (adItem != null) {
                            ReportManager.getSingleton().reportDownloadStart(adItem);
                        }
                    }
                }

            }
        }
    };

    //获取电量级别
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int maybeScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Converts the level to a percentage with integer division. For example, level 45
                // with scale 50 gives 45*100/50 = 90, and level 1 with scale 3 gives 33. A missing
                // scale defaults to 100, so the level is then taken as a percentage.
                batteryLevel = level*100/maybeScale;
            }
        }
    };

    private void registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is sticky, so registration delivers the last broadcast at once
        // and batteryLevel is filled right away.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private void unregisterBatteryReceiver() {
        context.unregisterReceiver(batteryReceiver);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                BLLog.d("extra_network_info:%s", info);
                // Only connections are broadcast, with the ConnectivityManager network type as
                // arg1; disconnects send nothing.
                if (info != null && info.isConnected()) {
                    Messager.sendRawObject(58000005, info.getType(), 0, null);
                }
            }
        }
    };

    private void registerConnectivityReceiver() {
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    private void unregisterConnectivityReceiver() {
        context.unregisterReceiver(connectivityReceiver);
    }

    private void recordFirstInitTime() {
        // A stored 0 means unset, so only the first init ever writes the wall-clock time and later
        // inits keep it.
        if (BLSettings.getLongValuePrivate(context, "feedsdk", "first_init_time", 0) == 0) {
            BLSettings.setLongValuePrivate(context, "feedsdk", "first_init_time", System.currentTimeMillis());
        }
    }

    /**
     * Joins two genUUID values, stores the result through setDHID and returns it; nothing in this
     * class persists it.
     */
    private String generateDhid() {
        // dhid
        String imei = BLPlatform.genUUID();
        String randomStr = BLPlatform.genUUID();
        setDHID(imei + randomStr);
        return imei + randomStr;
    }



    private HashMap<String, String> buildBaseParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lang", Utils.getLang());
        
        params.put("appId", this.appId);
        params.put("chanId", this.channelId);
        
        // origChanId always carries the same value as chanId, and feedVer is the fixed string
        // "1030".
        params.put("origChanId", this.channelId);

        params.put("verCode", String.valueOf(BLPlatform.getAppVersionCode(context)));
        params.put("verName", BLPlatform.getAppVersionName(context));

        params.put("dhid", getDHID());
        params.put("imei", BLPlatform.getPhoneIMEI(context));
        params.put("mac", BLPlatform.getDeviceMAC(context));
        params.put("androidId", BLPlatform.getAndroidID(context));
        params.put("feedVer", "1030");

        return params;
    }

    /**
     * Returns null when external storage is not mounted or getExternalFilesDir gives null, so
     * callers must handle null; a missing directory is created first.
     */
    public static File getExternalFeedDir() {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = getSingleton().context.getExternalFilesDir("feed");
            if (file != null && !file.exists()) {
                file.mkdir();
            }
        }
        return file;
    }

    public static File getFeedDir() {
        // Lives under the internal files directory; like getExternalFeedDir it needs onCreate to
        // have run, because getSingleton throws before that.
        File feedDir = new File(getSingleton().context.getFilesDir(), "feed");
        if (!feedDir.exists()) {
            feedDir.mkdir();
        }
        return feedDir;
    }

    public static FeedApp getSingleton() {
        if (singleton == null){
            throw new IllegalArgumentException("FeedClient need init first");
        }
        return singleton;
    }

    public ContentManager getContentManager() {
        return contentManager;
    }

    public ShareManager getShareManger() {
        return shareManager;
    }

    /**
     * Cached in extInfoParams on first use, so screenOrientation is the Configuration orientation
     * value at that moment and later rotations are not reflected.
     */
    private HashMap<String, String> buildExtInfoParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("osApiLevel", String.valueOf(BLPlatform.getAndroidVersionCode()));
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("screenWidth", BLDensity.getScreenWidth()+"");
        params.put("screenHeight", BLDensity.getScreenHeight()+"");
        params.put("deviceVendor", BLPlatform.getDeviceManufacturer());
        params.put("deviceVersion", BLPlatform.getDeviceModel());
        params.put("androidId", BLPlatform.getAndroidID(context));
        params.put("screenDensity", BLDensity.getAppDensity()+"");
        params.put("appPkgName", context.getPackageName());
        
        params.put("isp", BLTelephony.getNetOperator(context));
        params.put("screenOrientation", String.valueOf(context.getResources().getConfiguration().orientation));
        
        return params;
    }
    

    /**
     * @param pid 接口 pid，拼接在评论服务地址之后
     */
    public String getFeedCommentUrl(String pid) {
        // For example, CMT_LIST_PID gives the configured comment host followed directly by
        // "cmt001002", with no separator added.
        return String.format("%s%s", FeedConfig.getFeedCommentHost(), pid);
    }
    
    public String getPublicParams() {
        // Serializes getPublicParamsMap with HttpClient.convertParam; that map is a new empty
        // HashMap on each call.
        return HttpClient.convertParam(getPublicParamsMap());
    }

    
    public HashMap<String, String> getPublicParamsMap() {
        return new HashMap<String, String>();
    }

    public String getFeedUrl() {
        return FeedConfig.getFeedHost() + "/feeds.sec";
    }

    public String getNewsAppRequestUrl() {
        return getNewsAppHost("/tt.sec");
    }

    public String getNewsAppHost(String pid) {
        return String.format("%s%s", FeedConfig.getFeedAppHost(), pid);
    }

    public String getDHID() {
        // The id is generated lazily on the first call while dhid is null or empty, and later
        // calls return the same value.
        if (!hasDHID()) {
            generateDhid();
        }
        return dhid;
    }

    public FeedApp setDHID(String dhid) {
        this.dhid = dhid;
        return this;
    }

    public boolean hasDHID() {
        return dhid != null && dhid.length() > 0;
    }

    public String getChannel() {
        return channelId;
    }

    public String getAppID() {
        return this.appId;
    }

    public BLDownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Merges the cached base params with per-call values: account ids, timestamp, location and
     * network. Any exception is logged and null is returned.
     */
    public JSONObject getAppInfo() {
        try {
            if (appInfoParams == null) {
                appInfoParams = buildBaseParams();
            }
            JSONObject jsonObject = new JSONObject(appInfoParams);
            jsonObject.put("uhid", getUHID());
            jsonObject.put("openId", getOpenId());
            // 时间戳
            jsonObject.put("cts", System.currentTimeMillis());
            jsonObject.put("longi", longitude != null ? longitude : "");
            jsonObject.put("lati",  latitude  != null ? latitude  : "");
            String model = Utils.getNetworkType(context);
            jsonObject.put("netModel", model);

            String ssid = null;
            String bssid = null;
            // Only the "w" network model reads Wi-Fi SSID and BSSID through the Utils checks.
            // Nulls become empty strings, and on any other network both keys are sent empty, so
            // both keys are always present.
            if ("w".equals(model)) {
                WifiInfo curWifiInfo = BLWifiManager.getConnectionInfo(context);
                if (curWifiInfo != null) {
                    ssid = Utils.checkSSID(curWifiInfo.getSSID());
                    bssid = Utils.checkBSSID(curWifiInfo.getBSSID());
                }
                if (ssid == null) {
                    ssid = "";
                }
                if (bssid == null) {
                    bssid = "";
                }
                jsonObject.put("capBssid", bssid);
            } else {
                jsonObject.put("capBssid", "");
                ssid = "";
            }

            jsonObject.put("capSsid", ssid);

            return jsonObject;
        } catch (Exception e) {
            BLLog.e(e);
        }
        return null;
    }


    public String getUHID() {
        // uhid
        Account account = BLAccountManager.getInstance().getAccount();
        if (account != null) {
            return BLStringUtil.nonNull(account.getUhid());
        }
        return "";
    }


    public String getOpenId() {
        // openid
        Account account = BLAccountManager.getInstance().getAccount();
        if (account != null) {
            return BLStringUtil.nonNull(account.getOpenId());
        }
        return "";
    }

    public JSONObject getExtInfo() {
        try {
            if (extInfoParams == null) {
                extInfoParams = buildExtInfoParams();
            }
            return new JSONObject(extInfoParams);
        } catch (Exception e) {
            BLLog.e(e);
        }
        return null;
    }

    public HashMap<String, String> signParams(String pid, HashMap<String, String> params) {
        // Wraps the map in a JSONObject and defers to signParamsWithJson.
        JSONObject jsObj = new JSONObject(params);
        return signParamsWithJson(pid, jsObj);
    }

    public HashMap<String, String> signParamsWithJson(String pid, JSONObject jsObj) {
        String json = jsObj.toString();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        try {
            paramsMap.put("appId", appId);
            paramsMap.put("pid", pid);
            // The trimmed JSON is percent-encoded with Uri.encode, then AES-encrypted to hex with
            // mAESKey and mAESIV.
            paramsMap.put("ed", AesUtil.encryptAesHex(Uri.encode(json.trim(), "UTF-8"), mAESKey, mAESIV));
            paramsMap.put("et", "a"); // et: encrypt type, a -> AES
            paramsMap.put("st", "m"); // st: sign type
            // The sign is computed over appId, pid, ed, et and st before the sign entry is added,
            // so it never covers itself. If encryption throws, the logged failure leaves a map
            // holding only appId and pid.
            String sign = BLMessageDigest.sign(paramsMap, signSecret);
            paramsMap.put("sign", sign);

        } catch (Exception e) {
            BLLog.e(e);
        }
        return paramsMap;
    }

    public int getBatteryCapacity(Context context){
        int chargePercent = 0;
        // Below Lollipop it returns the receiver's cached value; from Lollipop on it queries
        // BatteryManager directly, and the context parameter is used only there.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            chargePercent = batteryLevel;
        } else {
            BatteryManager batteryManager  = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            chargePercent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return chargePercent;
    }

    @Override
    public Object call(String method, Object... params) {
        return null;
    }

    @Override
    public BLApp init(Object... params) {

        // Needs at least five arguments in the order appId, AES key, AES IV, sign secret and
        // channel; extras are ignored and a non-String argument throws ClassCastException.
        // onCreate reads appId and channelId, so init must come first.
        if (params == null) {
            throw new IllegalArgumentException("args is null");
        }

        if (params.length < 5) {
            throw new IllegalArgumentException("args less than 5");
        }

        this.appId = (String) params[0];
        this.mAESKey = (String) params[1];
        this.mAESIV = (String) params[2];
        //签名key
        this.signSecret = (String) params[3];
        //渠道
        this.channelId = (String) params[4];
        return this;
    }

    @Override
    public void onCreate() {
        // Set first so that anything below calling getSingleton finds the instance.
        singleton = this;
        context = MsgApplication.getAppContext();

        try {
            // A remote-config setup failure is only logged, and the rest of startup continues.
            BLRemoteConfig.getInstance().setImpl(new BLConfigResourceImpl(context,
                    this.appId, this.channelId));
        } catch (Exception e) {
            BLLog.e(e);
        }

        ReportManager.initSingleton(context);
        // The PreloadManager singleton must exist before setMode is called on it.
        PreloadManager.initSingleton(context);
        PreloadManager.getSingleton().setMode(FeedConfig.getPreloadMode());
        packageManager = new BLPackageManager(context, packageCallback);
        downloadManager = BLDownloadManager.getInstance();

        contentManager = new ContentManager();
        shareManager = new ShareManager();

        // Registered after the ReportManager and PreloadManager singletons that msgHandler calls
        // into have been created.
        Messager.addListener(msgHandler);
        BLLog.i("FeedApp onCreate");

        // Uses the same version check as onTerminate and getBatteryCapacity; unregistering a
        // receiver that was never registered throws, so these checks must stay in step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            registerBatteryReceiver();
        }
        registerConnectivityReceiver();
        recordFirstInitTime();
    }

    @Override
    public void onTerminate() {
        // Undoes the onCreate registrations; singleton and the managers stay assigned.
        Messager.removeListener(msgHandler);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            unregisterBatteryReceiver();
        }
        unregisterConnectivityReceiver();
        if (packageManager != null) {
            packageManager.onDestroy();
        }

    }
    /**
     * setLongitude, setLatitude
     */
    public void setLocation(Location location) {
        // Doubles become strings by concatenation, so 116.4 becomes "116.4"; a null Location
        // clears both values.
        if (location != null) {
            setLocation("" + location.getLongitude(), ""+location.getLatitude());
        } else {
            setLocation(null, null);
        }
    }

    public void setLocation(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public BLConfig getConfig() {
        return null;
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public long getCacheExpired() {
        // When remote config has no value, the default is 60*60*1000 = 3,600,000 ms, one hour.
        return BLRemoteConfig.getInstance().getLong("cache_expired", 60*60*1000L);
    }

    public String getFeedUserAgent(WebView webview) {
        StringBuilder builder;
        // From API 17 the default user agent comes from the context and the WebView is not used;
        // older versions read it from the given WebView, which must then be non-null.
        if (Build.VERSION.SDK_INT >= 17) {
            builder = new StringBuilder(WebSettings.getDefaultUserAgent(context));
        } else {
            builder = new StringBuilder(webview.getSettings().getUserAgentString());
        }
        // xxx Appara/5.0...
        builder.append(String.format(" %s/%s ", "Appara", "5.0"));
        // xxx (pkgName; appId; feed/version; wkbrowser verName verCode)
        builder.append(String.format("(%s; %s; feed/%s; %s %s %s)",
                context.getPackageName(), FeedApp.getSingleton().getAppID(), "1.0.190721",
                "wkbrowser", BLPlatform.getAppVersionName(context), BLPlatform.getAppVersionCode(context)));

        return builder.toString();
    }
}
