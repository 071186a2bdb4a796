package co.allconnected.lib.model;

/** Stand-in for the VPN SDK's connection model, which no registry serves. */
public class VpnModel {
}
