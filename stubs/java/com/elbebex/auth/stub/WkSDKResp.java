package com.elbebex.auth.stub;

import android.content.Intent;

/** Stand-in for the sign-in SDK's answer to the app (see WkLogin): what was done and its data. */
public class WkSDKResp {
    public static final String ACTION_RESP = "com.elbebex.auth.action.RESP";
    public static final String EXTRA_WHAT = "what";
    public static final String EXTRA_DATA = "data";

    public String mWhat;
    public String mData;

    public static WkSDKResp decode(Intent intent) {
        WkSDKResp resp = new WkSDKResp();
        resp.mWhat = intent.getStringExtra(EXTRA_WHAT);
        resp.mData = intent.getStringExtra(EXTRA_DATA);
        return resp;
    }
}
