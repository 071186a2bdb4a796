/*
 * Gathers device and app attributes used as the public parameters of events. Version code and
 * name, IMEI, language and a cached MAC are read at construction; network values are read on
 * demand. getNetModel() sets netModel, which getBssid, getSsid and getMacAddress read. Those three
 * return "" unless netModel is "w", so getNetModel() must run first. The MAC lookup falls back
 * from WifiManager to sysfs files and then to NetworkInterface, and a non-empty result is saved
 * through EventSp.
 */
package com.elbebex.core.business;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.elbebex.core.database.EventSp;
import com.elbebex.core.utils.CommUtil;
import com.belvodor.util.NetworkUtils;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PubParamsImp {
    private Context mContext;
    private WifiManager wifiManager;
    private String imei;
    private String language;
    private String netModel;
    private String mac;
    private String verName;
    private int verCode;

    /**
     * If the package lookup fails, verCode stays 0 and verName stays null, which getVerName
     * reports as "".
     */
    public PubParamsImp(Context context) {
        this.mContext = context;
        String pkgName = mContext.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    pkgName, 0);
            verCode = packageInfo.versionCode;
            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        imei = CommUtil.getImei(mContext);
        wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        language = CommUtil.getLanguage();
        // Starts from the MAC saved by an earlier getMac(); getMac() only looks it up again while
        // this is empty.
        mac = EventSp.getInstance(mContext).getMac();
    }

    /**
     * Tries three sources in order, each failure swallowed. First, the first line of a cat of the
     * wlan0 address file, trimmed. Second, the eth0 address file, uppercased and cut to 17
     * characters, the length of six two-digit hex groups plus five colons. Third, macAddress(),
     * which may yield null.
     */
    private static String getMacLinux() {

        String macSerial = "";
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // 调用Linux上的命令获取mac地址
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // Stops at the first line read; a null line means end of output and ends the loop.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            if (pp != null) {
                pp.destroy();
            }
        }

        if (macSerial == null || "".equals(macSerial)) {
            try {
                // substring throws when the file holds fewer than 17 characters; the catch leaves
                // macSerial empty so the next source is tried.
                macSerial = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        if (macSerial == null || "".equals(macSerial)) {
            try {
                macSerial = macAddress();
            } catch (Exception ex) {
            }
        }
        return macSerial;
    }

    private static String loadFileAsString(String fileName) throws java.io.IOException {

        java.io.FileReader reader = new java.io.FileReader(fileName);

        String text = loadReaderAsString(reader);

        reader.close();

        return text;

    }

    /**
     * Reads in 4096-char chunks until read() returns -1 at end of stream.
     */
    private static String loadReaderAsString(java.io.Reader reader) throws java.io.IOException {

        StringBuilder fileData = new StringBuilder();

        char[] buf = new char[4096];

        int numRead;

        while ((numRead = reader.read(buf)) >= 0) {

            String readData = String.valueOf(buf, 0, numRead);

            fileData.append(readData);

        }

        return fileData.toString();

    }

    /**
     * Formats each hardware address as uppercase hex pairs joined by colons, for example bytes
     * 0x0A and 0x1B give "0A:1B". It returns the address of the last interface named wlan0 or eth0
     * in enumeration order, or null when none has one.
     */
    private static String macAddress() throws SocketException {
        String result = null;
        for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
            NetworkInterface networkInterface = interfaces.nextElement();
            byte[] bytes = networkInterface.getHardwareAddress();
            if (bytes == null || bytes.length == 0) {
                continue;
            }
            StringBuilder macAddress = new StringBuilder();
            for (byte b : bytes) {
                // With a byte argument, %02X prints the unsigned value, so -1 becomes "FF".
                macAddress.append(String.format("%02X:", b));
            }
            if (macAddress.length() > 0) {
                // Drops the trailing colon left by the loop.
                macAddress.deleteCharAt(macAddress.length() - 1);
            }
            String mac = macAddress.toString();
            String name = networkInterface.getName();
            // the last matching wlan0 or eth0 interface wins
            if (name.equals("wlan0")) {
                result = mac;
            }
            if (name.equals("eth0")) {
                result = mac;
            }
        }
        return result;
    }

    public String getLanguage() {
        return language == null ? "" : language;
    }

    public String getBssid() {
        // Relies on netModel from the last getNetModel() call; before any call it is null and this
        // returns "".
        if ("w".equals(netModel)) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            } else {
                return wifiInfo.getBSSID() != null ? wifiInfo.getBSSID() : "";
            }
        }
        return "";
    }

    public String getSsid() {
        if ("w".equals(netModel)) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            } else {
                // Surrounding quotes in the reported SSID are stripped.
                return wifiInfo.getSSID() != null ? wifiInfo.getSSID().replaceAll("\"", "") : "";
            }
        }
        return "";
    }

    /**
     * Maps network type 1 to "w" and 0 to "g"; anything else or an exception gives "". The result
     * is also stored in netModel for the Wi-Fi getters.
     */
    public String getNetModel() {
        String rs = "";
        try {
            int netType = NetworkUtils.getNetworkType(mContext);
            if (netType == 1) {
                rs = "w";
            } else if (netType == 0) {
                rs = "g";
            } else {
                rs = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            rs = "";
        }

        netModel = rs;
        return rs;
    }

    public String getIMEI() {
        // Retries the IMEI lookup on each call while it is still empty.
        if (TextUtils.isEmpty(imei)) {
            imei = CommUtil.getImei(mContext);
        }
        return imei == null ? "" : imei;
    }

    public long getTs() {
        return System.currentTimeMillis();
    }

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName == null ? "" : verName;
    }

    public String getMac() {
        // Looks up again on every call while empty; only a non-empty result is persisted. When
        // netModel is not "w", getMacAddress returns "" and nothing is saved.
        if (TextUtils.isEmpty(mac)) {
            mac = getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                EventSp.getInstance(mContext).setMac(mac);
            }
        }
        return mac;
    }

    public String getMacAddress() {
        if ("w".equals(netModel)) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            } else {
                String mac = wifiInfo.getMacAddress();
                // An empty address or this fixed value triggers the sysfs and interface fallback.
                if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
                    try {
                        mac = getMacLinux();
                    } catch (Exception e) {
                    }
                }
                // A null result from the fallback becomes "".
                mac = TextUtils.isEmpty(mac) ? "" : mac;
                return mac;
            }
        }
        return "";
    }
}
