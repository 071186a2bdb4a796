package com.zennora.data.open;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

class ImeiUtil {

    /**
     * "" without the phone-state permission or when the system refuses it.
     */
    static String getImei(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = NetworkInfoUtils.getTelephonyManager(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
