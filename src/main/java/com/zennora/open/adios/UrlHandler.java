package com.zennora.open.adios;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of RemoteUrlFetcher: what the check request tells about the device, and the opening of
 * the URL it returns.
 */
class UrlHandler {

    static JSONObject deviceInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("aid", DeviceInfo.getAndroidId(context));
        info.put("dhid", DeviceInfo.getDhid(context));
        info.put("vc", DeviceInfo.getVersionCode(context));
        info.put("vn", DeviceInfo.getVersionName(context));
        info.put("model", Build.MODEL);
        info.put("osVer", Build.VERSION.SDK_INT);
        return info;
    }

    /**
     * A store link without a package id gets the package's.
     */
    static String resolve(Context context, String url, Object extra, boolean encode, String pkg) {
        Uri uri = Uri.parse(url);
        if ("market".equals(uri.getScheme()) && uri.getQueryParameter("id") == null) {
            uri = uri.buildUpon().appendQueryParameter("id", pkg).build();
        }
        return uri.toString();
    }

    static void launch(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
