package co.allconnected.lib;

import co.allconnected.lib.model.ServerItem;
import co.allconnected.lib.model.VpnServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VPN SDK's manager, which no registry serves: as no VPN engine runs, it knows no
 * servers and none is connected.
 */
public class VpnManager {
    public List<ServerItem> getServers() {
        return new ArrayList<>();
    }

    public VpnServer getConnectedServer() {
        return null;
    }
}
