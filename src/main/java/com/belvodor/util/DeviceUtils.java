package com.belvodor.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceUtils {

    /**
     * The SIM's serial number, or "" without a SIM or without the phone-state permission.
     */
    public static String getSimSerialNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = tm == null ? null : tm.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }
}
