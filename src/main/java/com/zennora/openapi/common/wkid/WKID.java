package com.zennora.openapi.common.wkid;

import android.content.Context;

import com.zennora.open.adios.DeviceInfo;

import java.util.UUID;

/**
 * The SDK's device id (DHID): 32 hex characters, made once and kept where DeviceInfo reads it.
 */
public class WKID {

    private static final WKID instance = new WKID();

    public static WKID getInstance() {
        return instance;
    }

    public synchronized String get(Context context) {
        String dhid = DeviceInfo.getDhid(context);
        if (dhid == null) {
            dhid = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences("__wk_agent_dhid", 0).edit().putString("dhid", dhid).commit();
        }
        return dhid;
    }
}
