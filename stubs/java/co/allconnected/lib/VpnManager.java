package co.allconnected.lib;

import co.allconnected.lib.model.ServerItem;
import co.allconnected.lib.model.VpnServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the VPN SDK's manager, which no registry serves: its servers, each with a signal
 * level, and the one VpnHelper connected, if any.
 */
public class VpnManager {
    static final List<ServerItem> SERVERS = Arrays.asList(
            item("US", "New York", 3), item("JP", "Tokyo", 2), item("DE", "Frankfurt", 1));
    static VpnServer connected;

    private static ServerItem item(String flag, String area, int signalLevel) {
        ServerItem item = new ServerItem();
        item.server = new VpnServer();
        item.server.flag = flag;
        item.server.area = area;
        item.signalLevel = signalLevel;
        return item;
    }

    public List<ServerItem> getServers() {
        return new ArrayList<>(SERVERS);
    }

    public VpnServer getConnectedServer() {
        return connected;
    }
}
