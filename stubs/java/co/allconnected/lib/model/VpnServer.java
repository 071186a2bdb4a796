package co.allconnected.lib.model;

/** Stand-in for the VPN SDK's server, which no registry serves: its country code and area. */
public class VpnServer {
    public String flag = "";
    public String area = "";

    @Override
    public String toString() {
        return flag + "/" + area;
    }
}
