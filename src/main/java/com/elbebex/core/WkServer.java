package com.elbebex.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.belvodor.util.AppUtils;
import com.elbebex.core.manager.WkSecretFactory;
import com.elbebex.core.model.WkSecretConfig;
import com.elbebex.core.utils.CommUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

/**
 * The device and app as the SDK servers know them. The device id (DHID) is kept in the settings
 * and in a backup file (WkSettings), made once when neither has one. Requests to the form API are
 * signed here: appId, pid, ed (the parameters' JSON, AES-encrypted), et, st and the MD5 sign of
 * those (WkSecretKey.sign).
 */
public class WkServer {
    private Context mContext;
    private WkSecretConfig mConfig = WkSecretFactory.getDefaultConfig();
    private String mDHID;

    public WkServer(Context context) {
        mContext = context;
        mDHID = WkSettings.getDHID(context, "");
        if (TextUtils.isEmpty(mDHID)) {
            mDHID = WkSettings.getSDDHID();
            if (TextUtils.isEmpty(mDHID)) {
                mDHID = UUID.randomUUID().toString().replace("-", "");
            }
            WkSettings.setDHID(context, mDHID);
        }
        WkSettings.setSDDHID(mDHID);
    }

    public String getDHID() {
        return mDHID;
    }

    public boolean hasDHID() {
        return !TextUtils.isEmpty(mDHID);
    }

    public String getUHID() {
        return WkSettings.getUHID(mContext, "");
    }

    public String getAppId() {
        return mConfig.mAppId;
    }

    public String getChannelID() {
        return WkPlatform.getChannelName(mContext);
    }

    public String getOrgChannelID() {
        return WkSettings.getInitChannel(mContext, getChannelID());
    }

    /** The app has no location of its own: "". */
    public String getLatitude() {
        return "";
    }

    public String getLongitude() {
        return "";
    }

    public String getMapProvider() {
        return "";
    }

    public String getMd5Key() {
        return mConfig.mMD5Key;
    }

    public HashMap<String, String> getPublicParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", getAppId());
        params.put("chanId", getChannelID());
        params.put("origChanId", getOrgChannelID());
        params.put("dhid", mDHID);
        params.put("uhid", getUHID());
        params.put("verCode", String.valueOf(AppUtils.getAppVersionCode(mContext)));
        params.put("lang", CommUtil.getLanguage());
        return params;
    }

    public HashMap<String, String> signParams(String pid, HashMap<String, String> params) {
        HashMap<String, String> signed = new HashMap<>();
        signed.put("appId", getAppId());
        signed.put("pid", pid);
        signed.put("ed", WkSecretKey.encryptAES(Uri.encode(new JSONObject(params).toString()), mConfig.mAESKey, mConfig.mAESIV));
        signed.put("et", "a");
        signed.put("st", "m");
        signed.put("sign", WkSecretKey.sign(signed, getMd5Key()));
        return signed;
    }
}
