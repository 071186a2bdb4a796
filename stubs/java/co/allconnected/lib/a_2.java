package co.allconnected.lib;

/**
 * Stand-in for the VPN SDK's class that the decompiled code names a_2 (the SDK is not served):
 * it does nothing.
 */
public class a_2 {
}
