package com.belvodor.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {

    /**
     * The installed version code of this app, or 0 when the package cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
