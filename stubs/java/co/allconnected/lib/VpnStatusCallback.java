package co.allconnected.lib;

/** Stand-in for the VPN SDK's status callback, which no registry serves: nothing calls it. */
public interface VpnStatusCallback {
}
