package com.zennora.data.open;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.utils.DeviceUtils;
import com.zennora.openapi.common.utils.Md5Util;
import com.zennora.open.adios.DeviceInfo;
import com.zennora.openapi.common.wkid.WKID;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CommonParams {
    private static CommonParams instance;
    private String dhId;
    private Context mContext;
    private String imei;
    private String macAddress;
    private String networkOperator;
    private String cellId;
    private String lac;
    private WKCommon wkCommon = WKCommon.getInstance();

    private CommonParams(Context ctx) {
        mContext = ctx;
    }

    private static String md5Sign(Map<String, String> map, String md5Key) {
        Object[] keys = map.keySet().toArray();
        Arrays.sort(keys);
        StringBuilder signString = new StringBuilder();
        for (Object key : keys) {
            signString.append(map.get(key));
        }
        signString.append(md5Key);
        return Md5Util.md5(signString.toString());
    }

    private void addSignature(HashMap<String, String> hashMap) {
        hashMap.put("st", "m");
        hashMap.put("sign", md5Sign(hashMap, wkCommon.getMd5Key()));
    }

    private boolean isValidImei(String imei) {
        if (imei == null || imei.length() == 0) {
            return false;
        }
        return !"000000000000000".equals(imei);
    }

    public static synchronized CommonParams getInstance(Context context) {
        CommonParams commonParams;
        synchronized (CommonParams.class) {
            if (instance == null) {
                instance = new CommonParams(context);
            }
            commonParams = instance;
        }
        return commonParams;
    }

    public final HashMap<String, String> buildRequestParams(HashMap<String, String> dcParams, String dcType) {
        if (RuntimeConfig.encryptedForm) {
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("pid", dcParams.get("pid"));
            requestParams.put("appId", wkCommon.getAppId());
            requestParams.put("dhid", dhId);
            requestParams.put("verCode", "005034".equals(dcType) ? DataUtils.getScreenResolution(mContext) :
                    (DeviceInfo.getVersionCode(mContext) + ""));
            requestParams.put("et", "a");
            requestParams.put("ed", AesUtil.encryptAesHex(Uri.encode(new JSONObject(dcParams).toString().trim(), "UTF-8"),
                    wkCommon.getAesKey(), wkCommon.getAesIv()));
            addSignature(requestParams);
            return requestParams;
        } else {
            addSignature(dcParams);
            return dcParams;
        }
    }

    public final String getCellId() {
        if (TextUtils.isEmpty(cellId)) {
            cellId = NetworkInfoUtils.getCid(mContext);
        }
        return cellId;
    }

    public final String getDhId() {
        if (TextUtils.isEmpty(dhId)) {
            dhId = WKID.getInstance().get(mContext);
        }
        return dhId;
    }

    public final String getImei() {
        if (!isValidImei(imei)) {
            imei = ImeiUtil.getImei(mContext);
        }
        return imei != null ? imei : "";
    }

    public final String getLac() {
        if (TextUtils.isEmpty(lac)) {
            lac = NetworkInfoUtils.getLac(mContext);
        }
        return lac;
    }

    public final String getMacAddress() {
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = DeviceUtils.getMac(mContext);
        }
        return macAddress != null ? macAddress : "";
    }

    public final String getNetworkOperator() {
        if (TextUtils.isEmpty(networkOperator)) {
            networkOperator = NetworkInfoUtils.getNetworkOperator(mContext);
        }
        return networkOperator;
    }

    public final HashMap<String, String> buildBaseParams(String dcType) {
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("appId", wkCommon.getAppId());
        baseParams.put("dhid", getDhId());
        baseParams.put("imei", getImei());
        baseParams.put("mac", getMacAddress());
        baseParams.put("lang", NetworkInfoUtils.getLanguageCode());
        if ("005034".equals(dcType)) {
            baseParams.put("chanId", "3.1.1");
            baseParams.put("longi", Build.MANUFACTURER);
            baseParams.put("lati", Build.MODEL);
            baseParams.put("verCode", DataUtils.getScreenResolution(mContext));
        } else {
            baseParams.put("chanId", wkCommon.getChannel());
            baseParams.put("verName", DeviceInfo.getVersionName(mContext));
            baseParams.put("verCode", DeviceInfo.getVersionCode(mContext) + "");
        }

        String netModel = NetworkUtil.getNetModel(mContext);
        baseParams.put("netModel", netModel);
        if (!TextUtils.isEmpty(netModel) && (netModel.startsWith("w"))) {
            WifiInfoData data = WifiUtils.getWifiInfo(mContext);
            if (data != null) {
                baseParams.put("capBssid", data.bssid);
                baseParams.put("capSsid", data.ssid);
            } else {
                baseParams.put("capBssid", "");
                baseParams.put("capSsid", "");
            }
        } else {
            baseParams.put("capBssid", "");
            baseParams.put("capSsid", "");
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("dcVer", "3.1.1");
            extra.put("aid", DeviceInfo.getAndroidId(mContext));
            extra.put("netOperator", getNetworkOperator());
            extra.put("cid", getCellId());
            extra.put("lac", getLac());
            extra.put("osVer", Build.VERSION.SDK_INT);
            extra.put("os", "android");
            if (!TextUtils.isEmpty(RuntimeConfig.appDeviceId)) {
                extra.put("id3", RuntimeConfig.appDeviceId);
            }
        } catch (Exception e) {
            Logger2.e(e);
        }
        baseParams.put("uhid", extra.toString());
        baseParams.put("ts", System.currentTimeMillis() + "");
        return baseParams;
    }
}
