package co.allconnected.lib;

/** Stand-in for the VPN SDK's client, which no registry serves: it holds no connection. */
public class VpnClient {
}
