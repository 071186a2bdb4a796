package com.melrara.browser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvodor.app.ContextHolder;
import com.melrara.framework.util.LogUtil;

public final class NetworkUtils {

    /**
     * The connection now: 0 none, 1 Wi-Fi, 2 fast mobile (3G and later), 3 slow mobile, 4 mobile
     * behind a proxy, 5 other.
     */
    public static int getNetworkType() {
        Context context = ContextHolder.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 5;
        }
        if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
            return 4;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Logs the mobile signal level whenever it changes (main thread only).
     */
    public static void listenSignalStrength() {
        TelephonyManager tm = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    LogUtil.logDebug("signal level %d", signalStrength.getLevel());
                }
            }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }
}
