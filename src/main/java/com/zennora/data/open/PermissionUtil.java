package com.zennora.data.open;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

class PermissionUtil {

    /**
     * Cell and Wi-Fi details need the location permission.
     */
    static boolean hasPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
