package co.allconnected.lib;

import co.allconnected.lib.listener.VpnListenerManager;
import co.allconnected.lib.model.ServerItem;
import co.allconnected.lib.model.VpnServer;

import java.util.Map;

/**
 * Stand-in for the VPN SDK's engine helper, which no registry serves. A VPN tunnel is a device's
 * work and is not rebuilt: a connect takes the server of the area asked for (the first server
 * when none is asked for), holds it as the connected one and tells the SDK's listeners; a
 * disconnect lets it go.
 */
public class VpnHelper {

    public void connect(Map<String, String> area) {
        VpnServer server = VpnManager.SERVERS.get(0).server;
        for (ServerItem item : VpnManager.SERVERS) {
            if (area != null && item.server.flag.equals(area.get("flag")) && item.server.area.equals(area.get("area"))) {
                server = item.server;
            }
        }
        VpnManager.connected = server;
        VpnListenerManager.onConnected(server);
    }

    public void disconnect() {
        VpnManager.connected = null;
    }
}
