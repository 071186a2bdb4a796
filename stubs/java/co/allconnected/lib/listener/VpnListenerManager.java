package co.allconnected.lib.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VPN SDK's listener registry, which no registry serves: it keeps the listeners,
 * and as no VPN engine runs, none is ever called.
 */
public class VpnListenerManager {
    private static final List<VpnListener> listeners = new ArrayList<>();

    public interface VpnListener {
    }

    public static synchronized void addListener(VpnListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(VpnListener listener) {
        listeners.remove(listener);
    }
}
