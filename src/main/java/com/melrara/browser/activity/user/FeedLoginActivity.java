/*
 * Receives the result of an SDK login callback, trades the returned code for an open id and access
 * token over HTTP, then fetches and stores the user's profile. handleIntent decodes each incoming
 * intent, on creation or as a new intent, saves the code in loginCode and starts LoginTask, which
 * reads that field through buildTokenParams on a background thread. Both requests post to the same
 * endpoint and differ only in their pid and sign parameters. Results go into the shared login
 * preferences and are announced through Messager, with 1 or 0 as the second argument.
 */
package com.melrara.browser.activity.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvodor.http.HttpClient;
import com.raltarel.core.msg.Messager;
import com.belvodor.util.PreferenceHelper;
import com.elbebex.auth.openapi.BuildInfo;
import com.elbebex.auth.stub.WkSDKResp;
import com.elbebex.core.WkLocalConfig;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.utils.EventPoster;
import com.melrara.api.utils.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class FeedLoginActivity extends AppCompatActivity {

    private String loginCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Intents whose mWhat is not "login" start no task and send no message, but the activity
        // still finishes below.
        WkSDKResp resp = WkSDKResp.decode(intent);
        if ("login".equals(resp.mWhat)) {
            // Codes of ten characters or fewer count as a failure: a null or 8-character mData
            // shows the toast and sends the 0 result.
            if (resp.mData != null && resp.mData.length() > 10) {
                loginCode = resp.mData;
                // 根据 loginCode 获取 accessToken 以及 用户信息

                LoginTask task = new LoginTask();
                // loginCode must already be set here, because the task reads it when it builds its
                // parameters.
                task.execute(new String[0]);
            } else {
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                Messager.sendRawObject(58202017, 0, 0, null);
            }
        }

        // finish runs right after the task starts, so the background work and onPostExecute still
        // use this instance as their Context after the activity has closed.
        finish();
    }

    /**
     * doInBackground yields an Integer code: 10 for an empty token response, 30 for any exception,
     * 1 when an open id and token were received, and 0 otherwise.
     */
    final class LoginTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] params) {
            return performLogin();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The unboxing relies on performLogin returning a non-null Integer, which it does on
            // every path.
            Integer resultInt = (Integer) result;
            String openId = UserPrefs.getOpenId(FeedLoginActivity.this);
            // Code 1 means an open id and token were received. A stored open id is also required.
            if (resultInt == 1 && !TextUtils.isEmpty(openId)) {
                Messager.sendRawObject(58202017, 1, 0, null);
            } else {
                Messager.sendRawObject(58202017, 0, 0, null);
            }

        }

        private Integer performLogin() {
            HashMap<String, String> params = buildTokenParams();
            String url = "https://oauth.sso-host.example/open-sso/fa.scmd";
            // Debuggable builds switch to the test host, and either address is then passed through
            // WkLocalConfig.local before both requests use it.
            if (BuildInfo.getDebuggable()) {
                url = "http://test.sso-host.example/open-sso/fa.scmd";
            }
            url = WkLocalConfig.local(url);

            String response = HttpClient.postMap(url, params);
            // A null or empty body from the token request ends the login here, without any
            // parsing.
            if (TextUtils.isEmpty(response)) {
                return 10;
            }

            int code = 0;
            try {
                JSONObject object = new JSONObject(response);
                // A missing retCd defaults to "-1", so only an explicit "0" goes on; any other
                // value leaves code at 0.
                String retCd = object.optString("retCd", "-1");
                if (retCd.equals("0")) {
                    String oOpenId = object.optString("oid");
                    String accessToken = object.optString("accessToken");
                    if (!TextUtils.isEmpty(oOpenId) && !TextUtils.isEmpty(accessToken)) {
                        // The open id is stored and code becomes 1 before the profile request, so
                        // an empty profile response still counts as success. A malformed profile
                        // body, though, makes new JSONObject throw, which turns the result into 30
                        // with the open id already saved.
                        UserPrefs.setOpenId(FeedLoginActivity.this, oOpenId);
                        code = 1;

                        params = buildUserInfoParams(oOpenId, accessToken);
                        String respStr = HttpClient.postMap(url, params);
                        if (!TextUtils.isEmpty(respStr)) {
                            JSONObject infoObject = new JSONObject(respStr);
                            String nickName = infoObject.optString("nickName");
                            String avatarUrl = infoObject.optString("minHeadImgUrl");
                            String gender = infoObject.optString("sex");

                            // These keys are the ones UserLoginActivity reads back. optString
                            // gives an empty string for any absent field, and that screen skips
                            // empty values.
                            PreferenceHelper.setStringValue(FeedLoginActivity.this, "com.hot.browser.intl_login", "nickName", nickName);
                            PreferenceHelper.setStringValue(FeedLoginActivity.this, "com.hot.browser.intl_login", "sex", gender);
                            PreferenceHelper.setStringValue(FeedLoginActivity.this, "com.hot.browser.intl_login", "avatar", avatarUrl);
                            // The menu update event is posted only after a non-empty profile
                            // response has been stored.
                            EventPoster.postEvent(EventConstants.EVT_FUNCTION_UPDATE_LOGIN_MENU_UI, null, null, null);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including JSON parsing of either response, replaces the result
                // with 30.
                code = 30;
            }

            return code;
        }
    }

    // 获取AccessToken集合参数
    private HashMap<String, String> buildTokenParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", loginCode);
        params.put("pid", "getAccessToken");
        params.put("st", "m");
        params.put("appId", BrowserApp.getServer().getAppId());

        try {
            // The hashed text is appId + loginCode + "getAccessToken" + "m" + md5Key, which
            // repeats the pid and st values. With appId "A", code "C" and key "K", the MD5 helper
            // hashes "ACgetAccessTokenmK", and the hash is then URL-encoded.
            String sign = loginCode + "getAccessTokenm" + BrowserApp.getServer().getMd5Key();
            sign = MD5Utils.md5(BrowserApp.getServer().getAppId() + sign);
            sign = URLEncoder.encode(sign, "UTF-8");
            params.put("sign", sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return params;
    }

    // 根据openId和accessToken 调用WiFi获取openId对应的用户信息 参数集合
    private static HashMap<String, String> buildUserInfoParams(String openId, String accessToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("oid", openId);
        params.put("pid", "qryOidUserInfo");
        params.put("st", "m");
        params.put("appId", BrowserApp.getServer().getAppId());

        try {
            // The order differs from the token request: accessToken, appId, openId,
            // "qryOidUserInfo", "m", then md5Key, hashed with no extra prefix. With token "T",
            // appId "A", open id "O" and key "K", the input is "TAOqryOidUserInfomK".
            String sign = accessToken + BrowserApp.getServer().getAppId() + openId + "qryOidUserInfom" + BrowserApp.getServer().getMd5Key();
            sign = MD5Utils.md5(sign);
            sign = URLEncoder.encode(sign, "UTF-8");
            params.put("sign", sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return params;
    }
}
