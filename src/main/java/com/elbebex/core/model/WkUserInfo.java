/*
 * Models a signed-in user parsed from a server JSON reply, with a validity check, a compact JSON
 * form and helpers for the sex codes. decode fills the public fields from named JSON keys, and
 * isValid decides whether the parsed data identifies a session. toString serializes only the
 * mobile, uhid and SIM serial.
 */
package com.elbebex.core.model;

import android.text.TextUtils;

import com.belvodor.http.BelvodorLog;
import com.belvodor.util.DeviceUtils;
import com.melrara.browser.BrowserApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user model
 */
public class WkUserInfo {
    public static final String FEMELA = "F";
    public static final String MELA = "M";
    /**
     * The unique user id
     */
    public String mUHID;
    /**
     * The user session id
     */
    public String mSessionId;
    public String mMobileNumber;
    public String mAvatar;
    public String mSex;
    public String mNickName;
    public String mOpenId;
    public String mThirdType;
    public String mThirdInfos;
    public String mUserToken;
    public String mCountryCode; // 电话号码的前缀
    public String mSIMSerialNumber;

    public WkUserInfo() {
    }

    /**
     * Decode a json string to get {@link WkUserInfo} model
     */
    public static WkUserInfo decode(String jsonString) {
        // Null or empty input and malformed JSON both yield an instance whose fields stay null; a
        // parse error is only logged.
        WkUserInfo userinfo = new WkUserInfo();

        if (TextUtils.isEmpty(jsonString)) {
            return userinfo;
        }

        try {
            JSONObject json = new JSONObject(jsonString);
            // optString returns an empty string for a missing key, so after a successful parse
            // these fields are never null.
            userinfo.mAvatar = json.optString("headImgUrl");
            userinfo.mMobileNumber = json.optString("mobile");
            userinfo.mNickName = json.optString("nickName");
            userinfo.mOpenId = json.optString("openId");
            userinfo.mSex = json.optString("sex");
            // The SIM serial comes from the current device, not from the JSON.
            userinfo.mSIMSerialNumber=DeviceUtils.getSimSerialNumber(BrowserApp.getAppContext());
            userinfo.mCountryCode = json.optString("countryCode");
            userinfo.mThirdInfos = json.optString("thirdUserInfoList");
            userinfo.mUHID = json.optString("uhid");
            userinfo.mUserToken = json.optString("userToken");
            userinfo.mSex = json.optString("sex");
            userinfo.mSessionId = json.optString("sessionId");
            // 用户登录第三方的类型
            userinfo.mThirdType = json.optString("type");
        } catch (JSONException e) {
            BelvodorLog.error(e);
        }

        return userinfo;
    }

    /**
     * Check if user info is valid
     */
    public boolean isValid() {
        // A valid user has a uhid or an openId, and a user token
        return !(TextUtils.isEmpty(mUHID) && TextUtils.isEmpty(mOpenId))
                && !TextUtils.isEmpty(mUserToken);
    }

    @Override
    public String toString() {
        // Only three fields are written, and a JSONException gives an empty string.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mMobileNumber);
            json.put("uhid", mUHID);
            json.put("sim", mSIMSerialNumber);
            return json.toString();
        } catch (JSONException e) {
            BelvodorLog.error(e);
        }
        return "";
    }

    /**
     * Calling equals on the constant makes a null argument return false rather than throw.
     */
    public final static boolean isMela(String Sex) {
        return MELA.equals(Sex);
    }

    public final static boolean isFemela(String Sex) {
        return FEMELA.equals(Sex);
    }
}
