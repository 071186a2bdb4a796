package co.allconnected.lib.model;

/** Stand-in for the VPN SDK's server list entry, which no registry serves: a server and its signal. */
public class ServerItem {
    public VpnServer server;
    public int signalLevel;
}
