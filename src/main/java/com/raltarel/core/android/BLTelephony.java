package com.raltarel.core.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class BLTelephony {

    public static String getNetOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getNetworkOperator() : null;
        return operator != null ? operator : "";
    }

    public static void dial(Context context, String tel) {
        BLUtils.safeStartActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }
}
