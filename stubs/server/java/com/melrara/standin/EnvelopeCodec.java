package com.melrara.standin;

import com.elbebex.core.manager.WkSecretFactory;
import com.elbebex.core.model.WkSecretConfig;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads and writes what the SDK sends, for the stand-in server's endpoints:
 * - the binary envelope of "fcompb.pgs" (ints are 4 bytes, big-endian). Request: 0 | security
 *   params length | security params | cipher(gzip(count | public params length | public params |
 *   for each entry: pid, length, data)). Reply: 0 | gzip flag | key | cipher(count | for each
 *   entry: pid, length, data); an error is a non-zero int and a message {1: code, 2: text}.
 * - protobuf messages, field by field, and the signed form requests (appId, pid, ed, et, st, sign).
 * The cipher is AES/CBC with the app's credentials; credentials that are no AES key, such as the
 * app's placeholders, leave the data in the clear, as the app does. A signature is the MD5 of the
 * values in the order of their keys, followed by the MD5 key.
 */
public class EnvelopeCodec {
    private final String transformation;
    private final byte[] key;
    private final byte[] iv;
    private final String md5Key;

    public EnvelopeCodec(String transformation, String key, String iv, String md5Key) {
        this.transformation = transformation;
        this.key = key.getBytes(StandardCharsets.UTF_8);
        this.iv = iv.getBytes(StandardCharsets.UTF_8);
        this.md5Key = md5Key;
    }

    /** The codec of the app's credentials (WkSecretFactory). */
    public static EnvelopeCodec app() {
        WkSecretConfig config = WkSecretFactory.getDefaultConfig();
        return new EnvelopeCodec("AES/CBC/PKCS5Padding", config.mAESKey, config.mAESIV, config.mMD5Key);
    }

    /** A request envelope, read whole. */
    public static final class Packet {
        /** The security params: appId, et (encryption version), ts, st (sign type), sign. */
        public final Map<String, String> security = new LinkedHashMap<>();
        public Map<Integer, List<Object>> publicParams;
        public final Map<Integer, byte[]> entries = new LinkedHashMap<>();
        public boolean signed;
    }

    public Packet read(byte[] body) throws IOException, GeneralSecurityException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        if (in.readByte() != 0) {
            throw new IOException("unknown envelope version");
        }
        byte[] sec = new byte[in.readInt()];
        in.readFully(sec);
        Packet packet = new Packet();
        Map<Integer, List<Object>> fields = fields(sec);
        String[] names = {"appId", "et", "ts", "st"};
        for (int i = 0; i < names.length; i++) {
            packet.security.put(names[i], string(fields, i + 1));
        }
        packet.signed = sign(packet.security).equals(string(fields, 5));
        byte[] busi = gunzip(cipher(Cipher.DECRYPT_MODE, Arrays.copyOfRange(body, 5 + sec.length, body.length)));
        in = new DataInputStream(new ByteArrayInputStream(busi));
        int count = in.readByte();
        byte[] pub = new byte[in.readInt()];
        in.readFully(pub);
        packet.publicParams = fields(pub);
        for (int i = 1; i < count; i++) {
            int pid = in.readInt();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            packet.entries.put(pid, data);
        }
        return packet;
    }

    /** A reply with one entry. */
    public byte[] reply(int pid, byte[] payload) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream busi = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(busi);
        out.writeByte(1);
        out.writeInt(pid);
        out.writeInt(payload.length);
        out.write(payload);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        out = new DataOutputStream(reply);
        out.writeInt(0);
        out.writeByte(0);
        out.writeByte('a');
        out.write(cipher(Cipher.ENCRYPT_MODE, busi.toByteArray()));
        return reply.toByteArray();
    }

    /** An error reply: the code (not 0), then the message {1: retcode, 2: retmsg}. */
    public static byte[] error(int code, String retcode, String retmsg) throws IOException {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        new DataOutputStream(reply).writeInt(code);
        reply.write(message(1, retcode, 2, retmsg));
        return reply.toByteArray();
    }

    /** The fields of a signed form request, with its JSON ("ed") decrypted into "json". */
    public Map<String, String> form(byte[] body) throws IOException, GeneralSecurityException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String ed = form.getOrDefault("ed", "");
        byte[] json = key.length == 16 || key.length == 24 || key.length == 32
                ? cipher(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(ed)) : ed.getBytes(StandardCharsets.UTF_8);
        form.put("json", URLDecoder.decode(new String(json, StandardCharsets.UTF_8), "UTF-8"));
        return form;
    }

    /** The JSON of a signed form request, or null once a bad signature is answered (retCd "-1"). */
    public JSONObject signedJson(StandInServer.Request request) throws IOException, GeneralSecurityException, JSONException {
        Map<String, String> form = form(request.body);
        if (!signed(form)) {
            request.replyJson("{\"retCd\":\"-1\",\"retMsg\":\"bad signature\"}");
            return null;
        }
        return new JSONObject(form.get("json"));
    }

    /** Whether a form request carries a good signature of its other fields. */
    public boolean signed(Map<String, String> form) {
        Map<String, String> values = new HashMap<>(form);
        String sign = values.remove("sign");
        values.remove("json");
        return sign(values).equals(sign);
    }

    public String sign(Map<String, String> values) {
        StringBuilder text = new StringBuilder();
        for (String value : new TreeMap<>(values).values()) {
            text.append(value);
        }
        text.append(md5Key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] cipher(int mode, byte[] data) throws GeneralSecurityException {
        if ((key.length != 16 && key.length != 24 && key.length != 32) || iv.length != 16) {
            return data;
        }
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        if (data.length < 2 || data[0] != (byte) 0x1f || data[1] != (byte) 0x8b) {
            return data;
        }
        return StandInServer.readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    /** A protobuf message's fields by number: Long for varints, byte[] for the rest. */
    public static Map<Integer, List<Object>> fields(byte[] message) throws IOException {
        Map<Integer, List<Object>> fields = new HashMap<>();
        CodedInputStream in = CodedInputStream.newInstance(message);
        for (int tag; (tag = in.readTag()) != 0; ) {
            Object value;
            switch (WireFormat.getTagWireType(tag)) {
                case WireFormat.WIRETYPE_VARINT:
                    value = in.readInt64();
                    break;
                case WireFormat.WIRETYPE_LENGTH_DELIMITED:
                    value = in.readByteArray();
                    break;
                default:
                    in.skipField(tag);
                    continue;
            }
            fields.computeIfAbsent(WireFormat.getTagFieldNumber(tag), k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    /** A string field, "" when absent. */
    public static String string(Map<Integer, List<Object>> fields, int number) {
        List<Object> values = fields.get(number);
        return values == null ? "" : new String((byte[]) values.get(0), StandardCharsets.UTF_8);
    }

    /** The messages of a repeated (or single) message field. */
    public static List<Map<Integer, List<Object>>> messages(Map<Integer, List<Object>> fields, int number) throws IOException {
        List<Map<Integer, List<Object>>> messages = new ArrayList<>();
        for (Object value : fields.getOrDefault(number, new ArrayList<>())) {
            messages.add(fields((byte[]) value));
        }
        return messages;
    }

    /** A message of (number, value) pairs: a String, a byte[] (a message), or a Number. */
    public static byte[] message(Object... numbersAndValues) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        for (int i = 0; i < numbersAndValues.length; i += 2) {
            int number = (Integer) numbersAndValues[i];
            Object value = numbersAndValues[i + 1];
            if (value instanceof String) {
                out.writeString(number, (String) value);
            } else if (value instanceof byte[]) {
                out.writeByteArray(number, (byte[]) value);
            } else {
                out.writeInt64(number, ((Number) value).longValue());
            }
        }
        out.flush();
        return bytes.toByteArray();
    }
}
