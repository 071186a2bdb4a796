package co.allconnected.lib.a;

/**
 * Stand-in for the VPN SDK's current-server holder that the decompiled code names a.a (the SDK is
 * not served): a is the server's country code, empty as no server is connected.
 */
public class a {
    public String a = "";
}
