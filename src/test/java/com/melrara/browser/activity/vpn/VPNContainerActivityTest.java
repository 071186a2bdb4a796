package com.melrara.browser.activity.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.service.VpnConnectService;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Map;

/** The VPN screen connects and disconnects through VpnConnectService, picks a server, sets auto-connect. */
@RunWith(RobolectricTestRunner.class)
public class VPNContainerActivityTest {
    private final BrowserScreen app = new BrowserScreen();
    private VPNContainerActivity screen;
    private ServiceController<VpnConnectService> service;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        if (service != null) {
            service.destroy();
        }
        app.close();
    }

    private VPNContainerActivity open() {
        screen = Robolectric.buildActivity(VPNContainerActivity.class).setup().get();
        return screen;
    }

    /** Runs the service the app last asked the system to start, as the system would. */
    private Intent runService() {
        Intent intent = shadowOf(screen.getApplication()).getNextStartedService();
        while (!intent.filterEquals(new Intent(screen, VpnConnectService.class))) {
            intent = shadowOf(screen.getApplication()).getNextStartedService();
        }
        if (service == null) {
            service = Robolectric.buildService(VpnConnectService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        BrowserScreen.idle(100);
        return intent;
    }

    private String state() {
        return ((TextView) screen.findViewById(R.id.tv_vpn_connect_state)).getText().toString();
    }

    @Test
    public void theSwitchConnectsOnceTheUserConsentsAndDisconnects() {
        open().findViewById(R.id.iv_connect_switch).performClick();
        runService();
        // the device asks the user first (event 2026); granted, it asks no more
        Intent consent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null);
        shadowOf(screen).receiveResult(consent, Activity.RESULT_OK, null);
        assertEquals(2, runService().getIntExtra("from", 0));
        assertEquals(screen.getString(R.string.vpn_connect_connected), state());
        assertEquals("United States", ((TextView) screen.findViewById(R.id.tv_vpn_connect_server)).getText().toString());

        screen.findViewById(R.id.iv_connect_switch).performClick();
        assertEquals(VpnConnectService.class.getName(),
                shadowOf(screen.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        BrowserScreen.idle(100);
        assertEquals(screen.getString(R.string.vpn_connect_disconnect), state());
    }

    @Test
    public void aServerPickedFromTheListIsConnected() {
        ShadowVpnService.setPrepareResult(null);
        open().findViewById(R.id.ll_select_server).performClick();
        BrowserScreen.idle(100);
        RecyclerView list = screen.findViewById(R.id.rv_vpn_server);
        list.measure(0, 0);
        list.layout(0, 0, 600, 1000);
        // the "auto" row, then the servers
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Japan", ((TextView) list.getChildAt(2).findViewById(R.id.tv_server_item_name)).getText().toString());
        list.getChildAt(2).performClick();
        BrowserScreen.idle(100);

        Map<?, ?> area = (Map<?, ?>) runService().getSerializableExtra("area");
        assertEquals("JP", area.get("flag"));
        assertEquals("Japan", ((TextView) screen.findViewById(R.id.tv_vpn_connect_server)).getText().toString());
    }

    @Test
    public void theStartSettingConnectsWhenTheAppStarts() {
        ShadowVpnService.setPrepareResult(null);
        // the title bar's "more" button
        ((ViewGroup) open().findViewById(R.id.tbv_vpn_container)).getChildAt(2).performClick();
        BrowserScreen.idle(100);
        screen.findViewById(R.id.lsw_start_app_auto).findViewById(R.id.rootLayout).performClick();

        app.start();
        assertEquals(4, runService().getIntExtra("from", 0));
        assertEquals(1, VpnConnectService.connectState);
    }
}
