package com.melrara.browser.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import co.allconnected.lib.VpnHelper;
import co.allconnected.lib.VpnStatusCallback;
import co.allconnected.lib.listener.VpnListenerManager;
import co.allconnected.lib.model.VpnModel;

import com.melrara.api.AppContextHolder;
import com.melrara.browser.utils.EventPoster;

import java.util.ArrayList;
import java.util.List;

/**
 * vpn连接服务类
 */
public class VpnConnectService extends Service implements VpnListenerManager.VpnListener {

    /**
     * -1 before any connection, and reset to -1 in onDestroy.
     */
    public static int connectState = -1;
    public static int lastConnectState = -1;
    public static int connectMode = 0;
    VpnHelper vpnHelper = null;
    VpnModel vpnModel = null;
    public VpnStatusCallback statusCallback = new VpnStatusCallback() {
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request stops the service immediately; its work is done in onCreate and
        // onDestroy.
        stopSelf();
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        vpnHelper = new VpnHelper();
        // Added here and removed in onDestroy, so the listener does not outlive the service.
        VpnListenerManager.addListener(this);
        List<String> bypassApps = new ArrayList<>();
        bypassApps.add(getPackageName());
    }

    @Override
    public void onDestroy() {
        // On teardown the state is reset, notification 1 is cancelled and event 2031 is posted so
        // other parts see the service end.
        connectState = -1;
        NotificationManager mNotificationManager = (NotificationManager) AppContextHolder.getInstance().context.getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
        VpnListenerManager.removeListener(this);
        EventPoster.postEvent(2031, null, null, null);
        super.onDestroy();
    }
}
