/*
 * Runs the VPN connection as a started service that does not allow binding, and reports progress
 * through posted events. onStartCommand either forwards the user-consent intent and stops there,
 * or marks the state as connecting and asks the helper created in onCreate to connect. The
 * listener registered in onCreate receives onConnected. onDestroy disconnects, unregisters the
 * listener and resets the state. The static fields share this state with the rest of the app.
 */
package com.melrara.browser.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

import co.allconnected.lib.VpnHelper;
import co.allconnected.lib.VpnStatusCallback;
import co.allconnected.lib.listener.VpnListenerManager;
import co.allconnected.lib.model.VpnModel;
import co.allconnected.lib.model.VpnServer;

import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.SpUtils;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.utils.EventPoster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * vpn连接服务类
 */
public class VpnConnectService extends Service implements VpnListenerManager.VpnListener {

    /**
     * Set to -1 when idle or disconnected, 0 while connecting and 1 once connected.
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
        // "from" (2 the VPN screen, 3 a page, 4 the app's start) is kept for the start that
        // follows the user's consent (BaseActivity, event 2026)
        lastConnectState = intent.getIntExtra("from", 0);
        // prepare returns an intent while the user has not yet approved this app as a VPN. That
        // intent is posted so an activity can show it, and the service returns without connecting.
        // A null result means consent already exists.
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            EventPoster.postEvent(EventConstants.EVT_FUNCTION_VPN_AUTH, null, consent, null);
            return START_NOT_STICKY;
        }
        connectState = 0;
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_VPN_CONNECTING, null, null, null);
        // The "area" extra is cast to a map; if the extra is missing, null is passed to connect.
        vpnHelper.connect((Map<String, String>) intent.getSerializableExtra("area"));
        // If the service is killed, the system restarts it with the same intent, which reconnects
        // to the same area.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onConnected(VpnServer server) {
        connectState = 1;
        // Stores the wall-clock connect time in milliseconds.
        SpUtils.putValue("start_connect_time", System.currentTimeMillis());
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_VPN_CONNECTED, null, null, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        vpnHelper = new VpnHelper();
        VpnListenerManager.addListener(this);
        List<String> bypassApps = new ArrayList<>();
        bypassApps.add(getPackageName());
    }

    @Override
    public void onDestroy() {
        vpnHelper.disconnect();
        connectState = -1;
        NotificationManager mNotificationManager = (NotificationManager) AppContextHolder.getInstance().context.getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification with id 1.
        mNotificationManager.cancel(1);
        // Unregistering here stops the static listener list from keeping a reference to this
        // destroyed service.
        VpnListenerManager.removeListener(this);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_VPN_DISCONNECT, null, null, null);
        super.onDestroy();
    }
}
