package co.allconnected.lib;

/** Stand-in for the VPN SDK's engine helper, which no registry serves: it connects nothing. */
public class VpnHelper {
}
