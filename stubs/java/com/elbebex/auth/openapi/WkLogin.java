package com.elbebex.auth.openapi;

import android.app.Activity;
import android.content.Intent;

import com.elbebex.auth.stub.WkSDKResp;

import java.util.UUID;

/**
 * Stand-in for the sign-in SDK's entry, which can't be had: it shows no sign-in screen and answers
 * at once, as the SDK does when a user has signed in, with a fresh login code sent to the app's
 * callback activity (the one that handles {@link WkSDKResp#ACTION_RESP}).
 */
public class WkLogin {
    private WkLogin() {
    }

    public static void login(Activity activity) {
        Intent intent = new Intent(WkSDKResp.ACTION_RESP).setPackage(activity.getPackageName());
        intent.putExtra(WkSDKResp.EXTRA_WHAT, "login");
        intent.putExtra(WkSDKResp.EXTRA_DATA, UUID.randomUUID().toString());
        activity.startActivity(intent);
    }
}
