package com.raltarel.core;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** MD5 helpers of the signed requests. */
public class BLMessageDigest {

    /** Lower-case hex MD5 of the UTF-8 text; "" when it is null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            BLLog.e(e);
            return "";
        }
    }

    /** MD5 of the values in ascending key order followed by the key. */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (String value : new TreeMap<>(params).values()) {
            text.append(value);
        }
        return md5(text.append(key).toString());
    }
}
