package com.zennora.data.open;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.util.Locale;

public class NetworkInfoUtils {

    public static String getLanguageCode() {
        Locale l = Locale.getDefault();
        String lang = l.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            return "cn";
        }
        if (lang.equalsIgnoreCase("zh")) {
            return "cn";
        }
        return "en";
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService("phone");
    }

    public static String getNetworkOperator(Context c) {
        try {
            String operator = getTelephonyManager(c).getNetworkOperator();
            if (TextUtils.isEmpty(operator)) {
                return "";
            }
            return operator;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLac(Context context) {
        if (!PermissionUtil.hasPermission(context)) {
            return "";
        }
        try {
            CellLocation cellLocation = getTelephonyManager(context).getCellLocation();
            if (cellLocation == null) {
                return "";
            }
            if (cellLocation instanceof GsmCellLocation) {
                return String.valueOf(((GsmCellLocation) cellLocation).getLac());
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCid(Context context) {
        if (!PermissionUtil.hasPermission(context)) {
            return "";
        }
        try {
            CellLocation cellLocation = getTelephonyManager(context).getCellLocation();
            if (cellLocation == null) {
                return "";
            } else if (cellLocation instanceof GsmCellLocation) {
                return String.valueOf(((GsmCellLocation) cellLocation).getCid());
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
