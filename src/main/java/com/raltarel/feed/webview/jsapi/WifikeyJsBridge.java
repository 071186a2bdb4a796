/*
 * Lets JavaScript in a SystemWebView call a fixed set of native features: app download and install
 * control, installed-app checks, device, user and Wi-Fi details, an image viewer, and event
 * listeners. Page calls enter through call(), which checks the method name against a whitelist and
 * then invokes the method of the same name by reflection with the parsed parameters and a callback
 * name. Results go back by posting a "javascript:callback(...)" string to the web view, with
 * string arguments Base64-encoded. Download and package messages arrive through a MsgHandler
 * registered in the constructor and are forwarded as "appChange" events to registered page
 * listeners. onDestory must run when the web view is torn down, to unregister the handler and drop
 * the view.
 */
package com.raltarel.feed.webview.jsapi;

import android.app.DownloadManager;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.raltarel.core.BLLog;
import com.raltarel.core.BLMessageDigest;
import com.zennora.data.open.AesUtil;
import com.raltarel.core.account.Account;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLPlatform;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLTelephony;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.android.BLWifiManager;
import com.raltarel.core.download.BLDownloadManager;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.DcItem;
import com.raltarel.feed.model.JsAdItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.ui.componets.OpenHelper;
import com.raltarel.feed.util.FeedDownloadHelper;
import com.raltarel.feed.webview.SystemWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifikeyJsBridge {

    /**
     * Event type that page listeners subscribe to; dispatchDownloadEvent notifies only listeners
     * with exactly this type.
     */
    private static final String TYPE_APP_CHANGE = "appChange";
    private static final int TYPE_JS_EVENT = 200;

    /**
     * Status strings reported to the page by readAppStatus and by appChange events;
     * getDownloadStatus and the installed check pick among them.
     */
    private static final String STATE_NOT_DOWNLOAD = "NOT_DOWNLOAD";
    private static final String STATE_DOWNLOADED = "DOWNLOADED";
    private static final String STATE_DOWNLOADING = "DOWNLOADING";
    private static final String STATE_INSTALLED = "INSTALLED";
    private static final String STATE_PAUSED = "PAUSED";
    private static final String STATE_DOWNLOAD_FAIL = "DOWNLOAD_FAIL";
    private static final String STATE_INSTALLING = "INSTALLING";

    private static final String AD_MD5KEY = "YOUR_AD_MD5_KEY";
    private static final String AD_AESKEY = "YOUR_AD_AES_KEY";
    private static final String AD_AESIV = "YOUR_AD_AES_IV";
    private static final String AD_APPID = "YOUR_AD_APP_ID";

    // download status changed, download progress changed, package added, package removed
    private static final int[] IDs = new int[]{
            88801001, 88801000, 58000001, 58000002
    };

    /**
     * One page subscription: the id handed back by addEventListener, the event type it asked for,
     * and the JavaScript function name that receives events.
     */
    static class JsListener {
        /**
         * Holds the String made by addEventListener, so removeEventListener's equals against a
         * String id matches it.
         */
        private Object listenerId;
        private String eventType;
        private String callback;

        public JsListener(Object listenerId, String eventType, String callback) {
            this.listenerId = listenerId;
            this.eventType = eventType;
            this.callback = callback;
        }

        public Object getListenerId() {
            return listenerId;
        }

        public String getEventType() {
            return eventType;
        }
    }

    /**
     * Returned to the page as-is by getJsApiVersion, through call()'s return value rather than a
     * callback.
     */
    public static final String API_VERSION = "5.1.2";

    /**
     * Every call() argument must start with this prefix, followed by the JSON request.
     */
    private static final String JSI_PREFIX = "__jsi:";
    /**
     * Whitelist for call(): each name must match a public method of this class taking (JSONObject,
     * String), since call() invokes the method by reflection with exactly those two arguments.
     * checkJsApi reports membership in this list.
     */
    private static final String[] JSAPI = new String[]{
            "init", "getJsApiVersion", "checkJsApi", "isAppInstalled", "fetchInfo", "readAppStatus",
            "downloadApp", "pauseDownload", "resumeDownload", "removeDownload", "installApp", "openApp",
            "addEventListener", "removeEventListener", "getImagesInfo", "getUserInfo", "getDeviceInfo"};

    /**
     * Second whitelist, used only by fetchInfo; these methods are invoked by reflection with the
     * arguments the page lists in "params".
     */
    private static final String[] FETCH_INFO_METHODS = new String[]{
            "getcltInfo", "getWifiScanResult"};

    private SystemWebView mWebView;

    /**
     * A CopyOnWriteArrayList, so removeEventListener can remove while iterating and
     * dispatchDownloadEvent can iterate while the JavaScript thread adds or removes entries.
     */
    private Collection<JsListener> mListeners;
    /**
     * Source of listener ids; the first listener gets "0", the next "1", and so on.
     */
    private AtomicLong mIdCounter;

    /**
     * Gets the IDs array and forwards each message it receives to handleEvent, unpacking what,
     * arg1, arg2 and obj.
     */
    private MsgHandler mHandler = new MsgHandler(IDs) {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * Registers mHandler with Messager right away, so download and package events start flowing;
     * onDestory is the matching removal.
     */
    public WifikeyJsBridge(SystemWebView webView) {
        mWebView = webView;
        mIdCounter = new AtomicLong(0);
        mListeners = new CopyOnWriteArrayList<JsListener>();

        Messager.addListener(mHandler);
    }

    public static final String EMPTY_STR = "";

    /**
     * Status codes in the result envelope from buildResult; in the shown methods, a request
     * refused by one of its preconditions reports STATUS_CANCEL with no data.
     */
    private static final int STATUS_SUCCESS = 0;

    private static final int STATUS_ERROR = 1;

    private static final int STATUS_CANCEL = 2;

    /**
     * Exact, case-sensitive match against JSAPI; null is rejected before the loop.
     */
    private static boolean isValid(String method) {
        if (method == null) {
            return false;
        }

        for (String str : JSAPI) {
            if (str.equals(method)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the URL evaluated in the page. For callback "cb" and a JSON string, this gives
     * javascript:cb('<base64 of the JSON>'); so the page must Base64-decode string arguments
     * itself.
     */
    private static String buildCallbackJS(String callback, Object json) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append(callback).append("(").append(buildParamList(json)).append(");");
        return sb.toString();
    }

    /**
     * Wraps a result as {"status":..,"data":..}. With org.json, putting a null value removes the
     * key, so buildResult(STATUS_CANCEL, null) gives {"status":2}. The envelope is returned as
     * text, so encode later Base64-encodes it as a string.
     */
    private static String buildResult(int status, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("data", data);
        } catch (Exception e) {
            BLLog.e(e);
        }
        return json.toString();
    }

    /**
     * An Object[] becomes several JavaScript arguments joined by ", "; any other value becomes a
     * single argument.
     */
    private static String buildParamList(Object obj) {
        if (obj instanceof Object[]) {
            StringBuffer strBf = new StringBuffer();
            Object[] arr = (Object[]) obj;
            for (int i = 0; i < arr.length; i++) {
                if (i > 0) {
                    strBf.append(", ");
                }
                strBf.append(encode(arr[i]));
            }
            return strBf.toString();
        }
        return encode(obj);
    }

    /**
     * null becomes the literal null. Integer, Long, Boolean and Character values are written
     * unquoted, so a Long download id reaches the page as a number and a boolean as true or false.
     * Every other object, JSON text included, is turned into a string with toString,
     * Base64-encoded and put in single quotes.
     */
    private static String encode(Object obj) {
        if (obj == null) {
            return "null";
        }

        if (obj.getClass().isPrimitive()) {
            return String.valueOf(obj);
        }

        if (Integer.class.isInstance(obj)) {
            return String.valueOf(obj);
        }

        if (Long.class.isInstance(obj)) {
            return String.valueOf(obj);
        }

        if (Boolean.class.isInstance(obj)) {
            return String.valueOf(obj);
        }

        if (Character.class.isInstance(obj)) {
            return String.valueOf(obj);
        }

        if (obj instanceof String) {
            return "'" + base64((String) obj) + "'";
        } else {
            return "'" + base64(obj.toString()) + "'";
        }
    }

    /**
     * Base64.DEFAULT wraps output with newlines every 76 characters; they are removed so the
     * JavaScript string literal stays on one line.
     */
    private static String base64(String str) {
        try {
            byte[] bytes = str.getBytes("utf-8");
            byte[] encoded = Base64.encode(bytes, Base64.DEFAULT);
            return new String(encoded, "utf-8").replaceAll("\n", "");
        } catch (Exception e) {
            // An encoding failure becomes an unchecked exception, which stops the caller's
            // callback from being built.
            throw new RuntimeException("encode param error", e);
        }
    }

    /**
     * Entry point exposed to the page. The expected form is "__jsi:" followed by
     * {"method":name,"param":...}. For example, "__jsi:{\"method\":\"getJsApiVersion\"}" returns
     * "5.1.2". Callback-based methods return void, so call() returns "" for them and the real
     * answer arrives later through the callback.
     */
    @JavascriptInterface
    public final String call(String args) {
        BLLog.d("call:" + String.valueOf(args));

        // After onDestory has nulled the view, every request stops here.
        if (mWebView == null) {
            BLLog.e("WebView is null");
            return "";
        }

        if (args == null || !args.startsWith(JSI_PREFIX)) {
            BLLog.e("args is invalid");
            return "";
        }

        String json = args.substring(JSI_PREFIX.length());
        try {
            JSONObject jsonObject = new JSONObject(json);

            String method = jsonObject.optString("method");
            if (!isValid(method)) {
                BLLog.e("method is invalid");
                return "";
            }

            // optString returns an object value as its JSON text, so "param" can be either an
            // embedded object or a string holding JSON; both are parsed here.
            String param = jsonObject.optString("param");
            JSONObject objParam;
            if (param == null || param.length() == 0) {
                objParam = new JSONObject();
            } else {
                objParam = new JSONObject(param);
            }

            // Uses the optional "onResult" name as the callback; a JSON null reaches here as the
            // text "null" and is treated as no callback.
            String callback = "";
            if (objParam.has("onResult")) {
                callback = objParam.optString("onResult", "");
                if ("null".equals(callback)) {
                    callback = "";
                }
            }

            // Reflective dispatch by name; only names that passed isValid get here. A
            // JSONException from a malformed request or param is logged, and "" is returned.
            Object result = BLUtils.invokeMethod(this, method, objParam, callback);
            return result != null ? result.toString() : "";
        } catch (JSONException e) {
            BLLog.e(e);
        }

        return "";
    }

    /**
     * Handles two optional callbacks. "success" is called with the single argument null. "auth" is
     * called with the boolean from isAppIdAuthed. The text "null" is treated as absent for both.
     * The callback from "onResult" is not used here.
     */
    public final void init(JSONObject jsonObject, String callback) {
        String success = jsonObject.optString("success");
        if (success != null && success.length() > 0 && !"null".equals(success)) {
            final String callbackFinal = success;
            // JavascriptInterface calls arrive on a WebView background thread, and WebView methods
            // must run on its UI thread, hence the post. The null check inside the runnable covers
            // onDestory running before it executes. Every callback in this class follows this
            // pattern.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.evaluateJavascript(buildCallbackJS(callbackFinal, null), null);
                    }
                }
            });
        }

        String auth = jsonObject.optString("auth");
        if (auth != null && auth.length() > 0 && !"null".equals(auth)) {
            final String callbackFinal = auth;
            String appId = jsonObject.optString("appId");
            String timestamp = jsonObject.optString("timestamp");
            String sign = jsonObject.optString("sign");
            // Computed on the calling thread before posting, so the runnable only delivers the
            // result.
            final boolean result = isAppIdAuthed(appId, timestamp, sign);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.evaluateJavascript(buildCallbackJS(callbackFinal, result), null);
                    }
                }
            });
        }
    }

    /**
     * Expects {"data":{"jsApiList":[names]}}. The page receives
     * {"status":0,"data":{"checkResult":"..."}}, where checkResult is JSON text mapping each name
     * to its isValid result; for ["init","foo"] it is {"init":true,"foo":false}. A missing data
     * object or list throws JSONException and is only logged, so no callback is sent.
     */
    public final void checkJsApi(JSONObject jsonObject, final String callback) {
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null) {
                return;
            }
            JSONArray jsonArray = data.getJSONArray("jsApiList");
            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            }
            if (callback != null && callback.length() > 0) {
                JSONObject json = new JSONObject();
                for (int i = 0; i < jsonArray.length(); i++) {
                    json.put(jsonArray.getString(i), isValid(jsonArray.getString(i)));
                }
                JSONObject escapedObj = new JSONObject();
                escapedObj.put("checkResult", json.toString());

                final String escaped = buildResult(STATUS_SUCCESS, escapedObj);
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback, escaped), null);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
    }

    public final String getJsApiVersion(JSONObject jsonObject, String callback) {
        return API_VERSION;
    }

    /**
     * The install check runs on the calling thread; the page gets {"status":0,"data":true|false}
     * only if it supplied a callback.
     */
    public final void isAppInstalled(JSONObject jsonObject, final String callback) {
        String packageName = jsonObject.optString("packageName");
        final boolean isInstalled = BLPackageManager.isAppInstalled(mWebView.getContext(),
                packageName);
        if (callback != null && callback.length() > 0) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.evaluateJavascript(buildCallbackJS(callback,
                                buildResult(STATUS_SUCCESS, isInstalled)), null);
                    }
                }
            });
        }
    }

    /**
     * Reached only through fetchInfo. Returns JSON array text of {"ssid","bssid"} pairs, skipping
     * scan entries with an empty SSID or BSSID, or "" when nothing is left. Being a String, it is
     * stored in fetchInfo's result as text, not as a nested array.
     */
    public final String getWifiScanResult() {
        String resultStr = EMPTY_STR;
        try {
            JSONArray array = new JSONArray();
            List<ScanResult> list = BLWifiManager.getScanResults(mWebView.getContext());
            if (list != null && list.size() > 0) {
                for (ScanResult result : list) {
                    JSONObject json = new JSONObject();
                    if (TextUtils.isEmpty(result.SSID) || TextUtils.isEmpty(result.BSSID)) {
                        continue;
                    }
                    json.put("ssid", Utils.checkSSID(result.SSID));
                    json.put("bssid", Utils.checkBSSID(result.BSSID));
                    array.put(json);
                }
                if (array != null && array.length() > 0) {
                    resultStr = array.toString();
                }
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return resultStr;
    }

    /**
     * Expects "data" to be JSON array text of {"key","method","params"} entries. For
     * [{"key":"v","method":"getcltInfo","params":["vcode"]}] the collected object is {"v":"<app
     * version code>"}. Entries whose method is not in FETCH_INFO_METHODS, or that are not objects,
     * are skipped. Null results are left out. A repeated key keeps the last value.
     */
    public final void fetchInfo(JSONObject jsonObject, final String callback) {
        String strArr = jsonObject.optString("data");
        try {
            // A missing or malformed "data" throws here and is only printed, so the page gets no
            // callback.
            JSONArray array = new JSONArray(strArr);
            final JSONObject json = new JSONObject();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject keyObj = array.optJSONObject(i);
                if (keyObj == null) {
                    continue;
                }
                String key = keyObj.optString("key");
                String method = keyObj.optString("method");
                if (!TextUtils.isEmpty(method) && Arrays.asList(FETCH_INFO_METHODS).contains(method)) {
                    JSONArray paramArr = keyObj.optJSONArray("params");
                    Object[] realParam = null;
                    // An absent or empty params array leads to the no-argument invocation;
                    // otherwise the array items are passed as they are, so their count and types
                    // must fit the target method.
                    if (paramArr != null) {
                        int paramLen = paramArr.length();
                        if (paramLen > 0) {
                            realParam = new Object[paramLen];
                            for (int j = 0; j < paramLen; j++) {
                                realParam[j] = paramArr.opt(j);
                            }
                        }
                    }
                    Object result = null;
                    if (realParam == null) {
                        result = BLUtils.invokeMethod(this, method);
                    } else {
                        result = BLUtils.invokeMethod(this, method, realParam);
                    }

                    if (result != null) {
                        json.put(key, result);
                    }
                }
            }

            // Encryption happens inside the runnable, on the UI thread. The page receives the
            // envelope whose data is the "AES:0:"-prefixed ciphertext of the whole collected
            // object.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.evaluateJavascript(buildCallbackJS(callback,
                                buildResult(STATUS_SUCCESS, encryptFetchInfo(json.toString()))), null);
                    }
                }
            });
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Trims and percent-encodes the JSON with Uri.encode, encrypts it with AesUtil using the
     * class's AES key and IV, and prefixes "AES:0:"; a null input gives "".
     */
    private String encryptFetchInfo(String json) {
        if (json == null) {
            return EMPTY_STR;
        }

        String enc = "AES:0:" + AesUtil.encryptAesHex(Uri.encode(json.trim(), "UTF-8"), AD_AESKEY, AD_AESIV);
        return enc;
    }

    /**
     * Reports status for the "apps" array. Without a callback it does nothing, so unlike
     * downloadApp it does not register any item. Items with no appHid or hid are dropped from the
     * output. Example output: [{"appHid":"a1","packageName":"p","status":"DOWNLOADING"}].
     */
    public final void readAppStatus(JSONObject jsonObject, final String callback) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }

        try {
            final JSONArray apps = new JSONArray();
            if (jsonObject.has("apps")) {
                JSONArray jsonArray = jsonObject.optJSONArray("apps");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element yields null; decodeAdItem then fails on its first
                        // read, logs it, and returns null, so the element is skipped.
                        JSONObject jsonObj = jsonArray.optJSONObject(i);
                        final JSONObject app = new JSONObject();
                        final JsAdItem jsAdItem = decodeAdItem(jsonObj);
                        if (jsAdItem != null && !TextUtils.isEmpty(jsAdItem.getID())) {
                            // Registers an item that already has a download with
                            // FeedDownloadHelper if none is stored for that id yet, so later
                            // download messages in onDownload*Changed can find it and notify
                            // listeners. The first item stored for an id is kept.
                            if (jsAdItem.getDownloadId() != -1
                                    && FeedDownloadHelper.getSingleton().getDownloadAdItem(
                                            jsAdItem.getDownloadId()) == null) {
                                FeedDownloadHelper.getSingleton().putDownloadAdItem(
                                        jsAdItem.getDownloadId(), jsAdItem);
                            }

                            String status = STATE_NOT_DOWNLOAD;
                            app.put("appHid", jsAdItem.getID());
                            app.put("packageName", jsAdItem.getPackageName());
                            // Installed takes precedence over any download state. versionCode is
                            // added only when the package lookup succeeds with a positive code,
                            // since getAppVersionCode returns -1 on failure.
                            if (jsAdItem.isInstalled()) {
                                status = STATE_INSTALLED;
                                int versionCode = getAppVersionCode(jsAdItem.getPackageName());
                                if (versionCode > 0) {
                                    app.put("versionCode", versionCode);
                                }
                            } else {
                                status = getDownloadStatus(jsAdItem.getDownloadStatus());
                            }

                            app.put("status", status);
                            apps.put(app);
                        }
                    }
                }
            }
            BLLog.i("readAppStatus " + apps.toString());
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.evaluateJavascript(buildCallbackJS(callback,
                                buildResult(STATUS_SUCCESS, apps)), null);
                    }
                }
            });
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    /**
     * Starts a download only when the item has an id, no existing download and is not installed;
     * every other case gets STATUS_CANCEL. An already-known download is still registered first, so
     * its events reach listeners.
     */
    public final void downloadApp(JSONObject jsonObject, final String callback) {
        BLLog.i("downloadApp");

        final JsAdItem jsAdItem = decodeAdItem(jsonObject);
        if (jsAdItem != null && jsAdItem.getDownloadId() != -1
                && FeedDownloadHelper.getSingleton().getDownloadAdItem(jsAdItem.getDownloadId()) == null) {
            FeedDownloadHelper.getSingleton().putDownloadAdItem(jsAdItem.getDownloadId(),
                    jsAdItem);
        }

        if (jsAdItem != null && !TextUtils.isEmpty(jsAdItem.getID()) && jsAdItem.getDownloadId() == -1
                && !jsAdItem.isInstalled()) {

            String PARAM_FILEID = "appHid";
            try {
                // The extra {"appHid":id} is the same text decodeAdItem later passes to
                // queryDownloadId. It links the page's app id to this download, so later calls
                // find it, and a second downloadApp for the same id is refused.
                JSONObject extra = new JSONObject();
                extra.put(PARAM_FILEID, jsAdItem.getID());
                final long downloadId = FeedApp.getSingleton().getDownloadManager().start(
                        jsAdItem.getDownloadUrl(), extra.toString(), jsAdItem.getDownloadName(), null);
                // A positive id means the download started; the page gets the id as a number. Any
                // other value is reported as STATUS_CANCEL.
                if (downloadId > 0) {
                    FeedDownloadHelper.getSingleton().putDownloadAdItem(downloadId, jsAdItem);
                    if (callback != null && callback.length() > 0) {
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWebView != null) {
                                    mWebView.evaluateJavascript(buildCallbackJS(callback,
                                            buildResult(STATUS_SUCCESS, downloadId)), null);
                                }
                            }
                        });
                    }
                } else {
                    if (callback != null && callback.length() > 0) {
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWebView != null) {
                                    mWebView.evaluateJavascript(buildCallbackJS(callback,
                                            buildResult(STATUS_CANCEL, null)), null);
                                }
                            }
                        });
                    }
                }

                // The click is reported whether or not the download started. An exception anywhere
                // in this block is logged and no callback is sent.
                ReportManager.getSingleton().reportItemClick(jsAdItem, 5000);
            } catch (Exception ex) {
                BLLog.e(ex);
                return;
            }
        } else {
            if (callback != null && callback.length() > 0) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback,
                                    buildResult(STATUS_CANCEL, null)), null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Pauses only an existing download that is neither already paused nor finished; the status
     * values are the platform DownloadManager codes copied into the item by decodeAdItem.
     */
    public final void pauseDownload(JSONObject jsonObject, final String callback) {
        BLLog.i("pauseDownload");

        JsAdItem jsAdItem = decodeAdItem(jsonObject);
        if (jsAdItem != null && jsAdItem.getDownloadId() != -1
                && jsAdItem.getDownloadStatus() != DownloadManager.STATUS_PAUSED
                && jsAdItem.getDownloadStatus() != DownloadManager.STATUS_SUCCESSFUL) {
            FeedApp.getSingleton().getDownloadManager().pause(jsAdItem.getDownloadId());
            if (callback != null && callback.length() > 0) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback,
                                    buildResult(STATUS_SUCCESS, null)), null);
                        }
                    }
                });
            }
        } else {
            if (callback != null && callback.length() > 0) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback,
                                    buildResult(STATUS_CANCEL, null)), null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resumes only when the current status is paused; anything else is answered with
     * STATUS_CANCEL.
     */
    public final void resumeDownload(JSONObject jsonObject, final String callback) {
        BLLog.i("resumeDownload");

        JsAdItem jsAdItem = decodeAdItem(jsonObject);
        if (jsAdItem != null && jsAdItem.getDownloadStatus() == DownloadManager.STATUS_PAUSED) {
            FeedApp.getSingleton().getDownloadManager().resume(jsAdItem.getDownloadId());
            if (callback != null && callback.length() > 0) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback,
                                    buildResult(STATUS_SUCCESS, null)), null);
                        }
                    }
                });
            }
        } else {
            if (callback != null && callback.length() > 0) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback,
                                    buildResult(STATUS_CANCEL, null)), null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Stops any download the item has, whatever its state; only a missing download is refused.
     */
    public final void removeDownload(JSONObject jsonObject, final String callback) {
        BLLog.i("removeDownload");

        JsAdItem jsAdItem = decodeAdItem(jsonObject);
        if (jsAdItem != null && jsAdItem.getDownloadId() != -1) {
            FeedApp.getSingleton().getDownloadManager().stop(jsAdItem.getDownloadId());
            if (callback != null && callback.length() > 0) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback,
                                    buildResult(STATUS_SUCCESS, null)), null);
                        }
                    }
                });
            }
        } else {
            if (callback != null && callback.length() > 0) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback,
                                    buildResult(STATUS_CANCEL, null)), null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Installs only after a successful download, using the file path from the stored download
     * record.
     */
    public final void installApp(JSONObject jsonObject, final String callback) {
        BLLog.i("installApp");

        JsAdItem jsAdItem = decodeAdItem(jsonObject);
        if (jsAdItem != null && jsAdItem.getDownloadStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            BLPackageManager.install(mWebView.getContext(), jsAdItem.getDownloadPath());
            if (callback != null && callback.length() > 0) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback,
                                    buildResult(STATUS_SUCCESS, null)), null);
                        }
                    }
                });
            }
        } else {
            if (callback != null && callback.length() > 0) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback,
                                    buildResult(STATUS_CANCEL, null)), null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Launches the app only when decodeAdItem found the package installed; the page's
     * "packageName" is what gets started.
     */
    public final void openApp(JSONObject jsonObject, final String callback) {
        BLLog.i("openApp");

        JsAdItem jsAdItem = decodeAdItem(jsonObject);
        if (jsAdItem != null && jsAdItem.isInstalled()) {
            Utils.startActivity(mWebView.getContext(), jsAdItem.getPackageName());
            if (callback != null && callback.length() > 0) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback,
                                    buildResult(STATUS_SUCCESS, null)), null);
                        }
                    }
                });
            }
        } else {
            if (callback != null && callback.length() > 0) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(buildCallbackJS(callback,
                                    buildResult(STATUS_CANCEL, null)), null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Needs "type" and "listener" (a JavaScript function name); if either is empty it returns
     * "-1". The id is returned synchronously through call(). Duplicate registrations are allowed,
     * and each one gets its own id and its own events.
     */
    public final String addEventListener(JSONObject jsonObject, String callback) {
        BLLog.i("addEventListener");

        String eventType = jsonObject.optString("type");
        String listener = jsonObject.optString("listener");
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(listener)) {
            return "-1";
        }

        String listenerId = "" + mIdCounter.getAndIncrement();
        JsListener jsListener = new JsListener(listenerId, eventType, listener);
        mListeners.add(jsListener);

        return listenerId;
    }

    /**
     * Removes the first listener whose id equals "id", then stops. An unknown or empty id changes
     * nothing, and the page gets no callback.
     */
    public final void removeEventListener(JSONObject jsonObject, String callback) {
        BLLog.i("removeEventListener");

        String listenerId = jsonObject.optString("id");
        if (TextUtils.isEmpty(listenerId)) {
            return;
        }

        for (JsListener listener : mListeners) {
            if (listener.getListenerId().equals(listenerId)) {
                mListeners.remove(listener);
                break;
            }
        }
    }

    /**
     * Opens the native picture viewer at "curIndex" (0 when absent) when FeedConfig allows it. A
     * request carrying a "code" key is ignored. A missing "imagesUrls" throws JSONException and is
     * only logged.
     */
    public final void getImagesInfo(JSONObject jsonObject, String callback) {
        if (!FeedConfig.isBrowserPicsEnable()) {
            return;
        }

        try {
            if (jsonObject.has("code")) {
                return;
            }

            JSONArray jsonArray = jsonObject.getJSONArray("imagesUrls");
            if (jsonArray != null) {
                int len = jsonArray.length();
                ArrayList<String> imgUrls = new ArrayList<String>();
                for (int i = 0; i < len; i++) {
                    imgUrls.add(jsonArray.getString(i));
                }

                int curIndex = jsonObject.optInt("curIndex");
                OpenHelper.openBrowserPictures(mWebView.getContext(), imgUrls, curIndex);
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
    }

    /**
     * A second JavascriptInterface entry point that takes raw JSON, without the "__jsi:" prefix or
     * the method whitelist, and goes straight to getImagesInfo.
     */
    @JavascriptInterface
    public final void openPictures(String str) {
        try {
            getImagesInfo(new JSONObject(str), EMPTY_STR);
        } catch (JSONException ex) {
            BLLog.e(ex);
        }
    }

    /**
     * Sends the UHID and DHID from FeedApp in a success envelope. The callback is not checked for
     * emptiness before posting.
     */
    public final void getUserInfo(JSONObject jsonObject, final String callback) {
        final HashMap<String, Object> dict = new HashMap<String, Object>();
        dict.put("UHID", FeedApp.getSingleton().getUHID());
        dict.put("DHID", FeedApp.getSingleton().getDHID());

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.evaluateJavascript(buildCallbackJS(callback,
                            buildResult(STATUS_SUCCESS, dict)), null);
                }
            }
        });
    }

    /**
     * Collects platform and build details into the result map. "imei" and "ii" carry the same
     * value, "lang" is fixed to "zh", and "ts" is the current time in milliseconds as text.
     */
    public final void getDeviceInfo(JSONObject jsonObject, final String callback) {
        BLLog.d("getDeviceInfo");

        final HashMap<String, Object> dict = new HashMap<String, Object>();
        dict.put("verCode", "" + BLPlatform.getAndroidVersionCode());
        dict.put("verName", BLPlatform.getAndroidVersionName());
        dict.put("lang", "zh");
        dict.put("chanId", FeedApp.getSingleton().getChannel());
        dict.put("appId", FeedApp.getSingleton().getAppID());
        String imei = BLPlatform.getPhoneIMEI(MsgApplication.getAppContext());
        dict.put("imei", imei);
        dict.put("ii", imei);
        dict.put("mac", BLPlatform.getDeviceMAC(MsgApplication.getAppContext()));
        dict.put("ts", String.valueOf(System.currentTimeMillis()));
        dict.put("osver", String.valueOf(Build.VERSION.SDK_INT));
        dict.put("osvername", Build.VERSION.RELEASE);
        dict.put("manufacturer", Build.MANUFACTURER);
        dict.put("model", Build.MODEL);
        dict.put("device", Build.DEVICE);
        dict.put("brand", Build.BRAND);
        dict.put("product", Build.PRODUCT);
        dict.put("androidid", BLPlatform.getAndroidID(MsgApplication.getAppContext()));

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.evaluateJavascript(buildCallbackJS(callback,
                            buildResult(STATUS_SUCCESS, dict)), null);
                }
            }
        });
    }

    /**
     * Builds a JsAdItem from page fields. appHid falls back to "hid", and the installed flag and
     * any matching download record are looked up on the device. An exception before the item is
     * created returns null. A later exception returns the partly filled item, so callers check
     * both null and an empty ID.
     */
    private JsAdItem decodeAdItem(JSONObject jsonObject) {
        JsAdItem jsAdItem = null;
        try {
            String appHid = jsonObject.optString("appHid");
            if (appHid == null || appHid.length() == 0) {
                appHid = jsonObject.optString("hid");
            }
            String packageName = jsonObject.optString("packageName");
            String apkURL = jsonObject.optString("apkURL");
            String icon = jsonObject.optString("icon");
            String title = jsonObject.optString("title");

            String completedURL = jsonObject.optString("completedURL");
            String installedURL = jsonObject.optString("installedURL");
            int autoInstall = jsonObject.optInt("autoInstall");
            String fromSource = jsonObject.optString("fromSource");
            String extra = jsonObject.optString("extra");

            jsAdItem = new JsAdItem();
            jsAdItem.setID(appHid);
            jsAdItem.setType(4);
            jsAdItem.setPackageName(packageName);
            jsAdItem.setDownloadUrl(apkURL);
            jsAdItem.setAppIcon(icon);
            jsAdItem.setAppName(title);
            jsAdItem.setExtra(extra);
            jsAdItem.setSource(fromSource);

            jsAdItem.setAutoInstall(autoInstall == 1);

            JSONObject dcObj = new JSONObject();
            if (!TextUtils.isEmpty(completedURL)) {
                JSONArray dcArray = new JSONArray();
                // Splits on the literal separator %URL_SPLITER% ("%" has no regex meaning). For
                // "a%URL_SPLITER%b" this gives [{"url":"a"},{"url":"b"}] under "downloaded", and
                // installedURL is handled the same way under "installed".
                for (String completed : completedURL.split("%URL_SPLITER%")) {
                    JSONObject tmp = new JSONObject();
                    tmp.put("url", completed);
                    dcArray.put(tmp);
                }
                dcObj.put("downloaded", dcArray);
            }

            if (!TextUtils.isEmpty(installedURL)) {
                JSONArray dcArray = new JSONArray();
                for (String installed : installedURL.split("%URL_SPLITER%")) {
                    JSONObject tmp = new JSONObject();
                    tmp.put("url", installed);
                    dcArray.put(tmp);
                }
                dcObj.put("installed", dcArray);
            }
            jsAdItem.addDcBean(new DcItem(dcObj));

            jsAdItem.setInstalled(BLPackageManager.isAppInstalled(mWebView.getContext(), packageName));
            // Looks up the download by the same {"appHid":id} text that downloadApp used as its
            // extra. Without a match, the item keeps the download id -1 that the status methods
            // test for.
            if (!TextUtils.isEmpty(appHid)) {
                JSONObject extraObj = new JSONObject();
                extraObj.put("appHid", appHid);
                long downloadId = FeedApp.getSingleton().getDownloadManager().queryDownloadId(
                        extraObj.toString());
                if (downloadId != -1) {
                    jsAdItem.setDownloadItem(FeedApp.getSingleton().getDownloadManager().queryDownloadItem(
                            downloadId));
                }
            }
        } catch (Exception e) {
            BLLog.e(e);
        }

        return jsAdItem;
    }

    /**
     * Maps download status codes to page states: pending, running and 100 count as downloading.
     * Any status not listed, failures included, is reported as NOT_DOWNLOAD.
     */
    private String getDownloadStatus(int downloadStatus) {
        String status = STATE_NOT_DOWNLOAD;
        switch (downloadStatus) {
        case DownloadManager.STATUS_PENDING:
        case DownloadManager.STATUS_RUNNING:
        case 100:
            status = STATE_DOWNLOADING;
            break;
        case DownloadManager.STATUS_SUCCESSFUL:
            status = STATE_DOWNLOADED;
            break;
        case DownloadManager.STATUS_PAUSED:
            status = STATE_PAUSED;
            break;
        }
        return status;
    }

    /**
     * Routes the four registered message ids: download status and progress carry a DownloadItem,
     * package added and removed carry a package name. Other ids are ignored.
     */
    public final void handleEvent(int what, int arg1, int arg2, Object obj) {
        if (what == 88801001) {
            BLDownloadManager.DownloadItem downloadItem = (BLDownloadManager.DownloadItem) obj;
            onDownloadStatusChanged(downloadItem);
        } else if (what == 88801000) {
            BLDownloadManager.DownloadItem downloadItem = (BLDownloadManager.DownloadItem) obj;
            onDownloadProgressChanged(downloadItem);
        } else if (what == 58000001) {
            String packageName = (String) obj;
            onPackageAdded(packageName);
        } else if (what == 58000002) {
            String packageName = (String) obj;
            onPackageRemoved(packageName);
        }
    }

    /**
     * Only items registered in FeedDownloadHelper as JsAdItem are handled; other items and unknown
     * ids are ignored. The fresh DownloadItem is stored on the item before dispatch, so the event
     * shows current size and status.
     */
    private void onDownloadProgressChanged(BLDownloadManager.DownloadItem downloadItem) {
        AdItem adItem = FeedDownloadHelper.getSingleton().getDownloadAdItem(downloadItem.mDownloadId);
        if (adItem instanceof JsAdItem) {
            JsAdItem jsAdItem = (JsAdItem) adItem;
            jsAdItem.setDownloadItem(downloadItem);
            dispatchDownloadEvent(jsAdItem);
        }
    }

    private void onDownloadStatusChanged(BLDownloadManager.DownloadItem downloadItem) {
        AdItem adItem = FeedDownloadHelper.getSingleton().getDownloadAdItem(downloadItem.mDownloadId);
        if (adItem instanceof JsAdItem) {
            JsAdItem jsAdItem = (JsAdItem) adItem;
            jsAdItem.setDownloadItem(downloadItem);
            dispatchDownloadEvent(jsAdItem);
        }
    }

    /**
     * Finds the item by package name and marks it installed, so the event reports INSTALLED
     * whatever the download state.
     */
    private void onPackageAdded(String packageName) {
        final AdItem adItem = FeedDownloadHelper.getSingleton().getDownloadAdItem(packageName);
        if (adItem instanceof JsAdItem) {
            adItem.setInstalled(true);
            dispatchDownloadEvent((JsAdItem) adItem);
        }
    }

    /**
     * Marks the item uninstalled, so the event falls back to the download status mapping.
     */
    private void onPackageRemoved(String packageName) {
        final AdItem adItem = FeedDownloadHelper.getSingleton().getDownloadAdItem(packageName);
        if (adItem instanceof JsAdItem) {
            adItem.setInstalled(false);
            dispatchDownloadEvent((JsAdItem) adItem);
        }
    }

    /**
     * Sends one "appChange" event to each listener of that type, each in its own post. The
     * argument is Base64 JSON text:
     * {"type":200,"data":{"type":"appChange","status":..,"packageName":..,"appHid":..,"progress":..}}.
     */
    private void dispatchDownloadEvent(JsAdItem jsAdItem) {
        if (mListeners.isEmpty()) {
            return;
        }

        String status = STATE_NOT_DOWNLOAD;
        if (jsAdItem.isInstalled()) {
            status = STATE_INSTALLED;
        } else {
            status = getDownloadStatus(jsAdItem.getDownloadStatus());
        }

        int progress = 0;
        // Progress is a truncated percentage: 2,500,000 of 10,000,000 bytes gives 25, and 999 of
        // 1,000 gives 99. A zero total, a negative current size or a current size above the total
        // gives 0.
        if (jsAdItem.getCurrentSize() >= 0 && jsAdItem.getTotalSize() > 0
                && jsAdItem.getCurrentSize() <= jsAdItem.getTotalSize()) {
            progress = (int) ((float) jsAdItem.getCurrentSize() / jsAdItem.getTotalSize() * 100.0F);
        }

        try {
            final JSONObject data = new JSONObject();
            data.put("type", TYPE_APP_CHANGE);
            data.put("status", status);
            data.put("packageName", jsAdItem.getPackageName());
            data.put("appHid", jsAdItem.getID());
            data.put("progress", progress);

            final JSONObject resultObj = new JSONObject();
            resultObj.put("type", TYPE_JS_EVENT);
            resultObj.put("data", data);

            for (final JsListener listener : mListeners) {
                if (listener.getEventType().equals(TYPE_APP_CHANGE)) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null) {
                                mWebView.evaluateJavascript(
                                        buildCallbackJS(listener.callback, resultObj.toString()), null);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    /**
     * Returns the installed versionCode, or -1 when the package is not found or the lookup fails.
     */
    private int getAppVersionCode(String packageName) {
        try {
            PackageInfo packageInfo = mWebView.getContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
            if (null == packageInfo) {
                return -1;
            } else {
                return packageInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Reached through fetchInfo: the argument is a key naming one value to return. For example,
     * "vcode" gives the app version code as text and "osver" the SDK level. Unknown or empty keys,
     * and "userToken", give "".
     */
    public final String getcltInfo(String wifi) {
        if (TextUtils.isEmpty(wifi)) {
            return EMPTY_STR;
        }
        if (wifi.equals("vcode")) {
            return String.valueOf(BLPlatform.getAppVersionCode(mWebView.getContext()));
        } else if (wifi.equals("vname")) {
            return BLPlatform.getAppVersionName(mWebView.getContext());
        } else if (wifi.equals("chanid")) {
            return FeedApp.getSingleton().getChannel();
        } else if (wifi.equals("appid")) {
            return FeedApp.getSingleton().getAppID();
        } else if (wifi.equals("uhid")) {
            // Account fields come through BLStringUtil.nonNull; with no account the result is "".
            Account uhid = BLAccountManager.getInstance().getAccount();
            if (uhid != null) {
                return BLStringUtil.nonNull(uhid.getUhid());
            }
            return EMPTY_STR;
        } else if (wifi.equals("dhid")) {
            return FeedApp.getSingleton().getDHID();
        } else if (wifi.equals("userToken")) {
            return EMPTY_STR;
        } else if (wifi.equals("ii")) {
            return BLPlatform.getPhoneIMEI(mWebView.getContext());
        } else if (wifi.equals("mac")) {
            return BLPlatform.getDeviceMAC(mWebView.getContext());
        } else if (wifi.equals("ssid")) {
            WifiInfo wifid = BLWifiManager.getConnectionInfo(mWebView.getContext());
            if (wifid != null) {
                return Utils.checkSSID(wifid.getSSID());
            }
            return EMPTY_STR;
        } else if (wifi.equals("bssid")) {
            WifiInfo wifid = BLWifiManager.getConnectionInfo(mWebView.getContext());
            if (wifid != null) {
                return Utils.checkBSSID(wifid.getBSSID());
            }
            return EMPTY_STR;
        } else if (wifi.equals("ph")) {
            return BLPlatform.getLine1Number(mWebView.getContext());
        } else if (wifi.equals("nick")) {
            Account uhid = BLAccountManager.getInstance().getAccount();
            if (uhid != null) {
                return BLStringUtil.nonNull(uhid.getNickName());
            }
            return EMPTY_STR;
        } else if ("osver".equals(wifi)) {
            return String.valueOf(Build.VERSION.SDK_INT);
        } else if ("netmode".equals(wifi)) {
            return Utils.getNetworkType(mWebView.getContext());
        } else if ("simop".equals(wifi)) {
            return BLTelephony.getNetOperator(mWebView.getContext());
        } else if ("manufacturer".equals(wifi)) {
            return Build.MANUFACTURER;
        } else if ("osvername".equals(wifi)) {
            return Build.VERSION.RELEASE;
        } else if ("model".equals(wifi)) {
            return Build.MODEL;
        } else if ("device".equals(wifi)) {
            return Build.DEVICE;
        } else if ("brand".equals(wifi)) {
            return Build.BRAND;
        } else if ("product".equals(wifi)) {
            return Build.PRODUCT;
        } else if ("androidid".equals(wifi)) {
            return BLPlatform.getAndroidID(mWebView.getContext());
        }
        return EMPTY_STR;
    }

    /**
     * Passes only when appId equals the configured id and sign equals, exactly and
     * case-sensitively, the MD5 text of appId + timestamp + the MD5 key as produced by
     * BLMessageDigest.
     */
    private boolean isAppIdAuthed(String appId, String timestamp, String sign) {
        if (!AD_APPID.equals(appId)) {
            return false;
        }

        String md5 = BLMessageDigest.md5(appId + timestamp + AD_MD5KEY);
        if (md5.equals(sign)) {
            return true;
        }
        return false;
    }

    /**
     * Unregisters from Messager, clears listeners and drops the view. After this, call() returns
     * "" at once, and callbacks still pending on the UI thread find mWebView null and do nothing.
     */
    public final void onDestory() {
        Messager.removeListener(mHandler);
        mIdCounter = null;
        mListeners.clear();
        mWebView = null;
    }
}
