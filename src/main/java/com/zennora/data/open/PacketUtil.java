package com.zennora.data.open;

import com.zennora.openapi.common.WKCommon;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

/**
 * The protobuf variant's request packet; ints are 4-byte big-endian:
 * u8 version 0 | AES-CBC(WKCommon key, iv; zero-padded)( u8 count 2 | u32 len | parameters as
 * JSON | u32 pid | u32 len | body ).
 */
class PacketUtil {

    static byte[] buildPacket(String pid, Map<String, String> params, byte[] body) {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.write(2);
        writeEntry(plain, -1, new JSONObject(params).toString().getBytes(Charset.forName("UTF-8")));
        writeEntry(plain, Integer.parseInt(pid), body);
        byte[] encrypted = AesUtil.encryptAes(plain.toByteArray(), WKCommon.getInstance().getAesKey(),
                WKCommon.getInstance().getAesIv());
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(0);
        packet.write(encrypted, 0, encrypted.length);
        return packet.toByteArray();
    }

    static int bytesToInt(byte[] b) {
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    /** pid -1 writes no pid. */
    private static void writeEntry(ByteArrayOutputStream out, int pid, byte[] data) {
        if (pid != -1) {
            writeInt(out, pid);
        }
        writeInt(out, data.length);
        out.write(data, 0, data.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
