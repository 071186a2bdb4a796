package co.allconnected.lib.listener;

import co.allconnected.lib.model.VpnServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VPN SDK's listener registry, which no registry serves: it keeps the listeners
 * and tells them of a connection that VpnHelper made.
 */
public class VpnListenerManager {
    private static final List<VpnListener> listeners = new ArrayList<>();

    public interface VpnListener {
        void onConnected(VpnServer server);
    }

    public static synchronized void addListener(VpnListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(VpnListener listener) {
        listeners.remove(listener);
    }

    public static synchronized void onConnected(VpnServer server) {
        for (VpnListener listener : new ArrayList<>(listeners)) {
            listener.onConnected(server);
        }
    }
}
