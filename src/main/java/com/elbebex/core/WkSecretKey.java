package com.elbebex.core;

import android.util.Base64;

import com.elbebex.core.network.utils.NEHexDump;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with a key and an IV given as text, and the MD5 signature of request
 * parameters. Credentials that are no AES key (16, 24 or 32 bytes, and a 16-byte IV), such as the
 * placeholders in WkSecretFactory, can't encrypt: data then goes as it is.
 */
public class WkSecretKey {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Base64 of the encrypted text; the text itself when the credentials are no AES key; "" when
     * it fails.
     */
    public static String encryptAES(String plain, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            return cipher == null ? plain : Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The text that encryptAES was given; "" when it fails.
     */
    public static String decryptAES(String enc, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            return cipher == null ? enc : new String(cipher.doFinal(Base64.decode(enc, Base64.DEFAULT)), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Encrypts or decrypts data (mode is Cipher.ENCRYPT_MODE or DECRYPT_MODE).
     */
    public static byte[] aes(int mode, byte[] data, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = cipher(mode, key, iv);
        return cipher == null ? data : cipher.doFinal(data);
    }

    private static Cipher cipher(int mode, String key, String iv) throws GeneralSecurityException {
        byte[] k = key.getBytes(UTF8);
        byte[] v = iv.getBytes(UTF8);
        if ((k.length != 16 && k.length != 24 && k.length != 32) || v.length != 16) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(v));
        return cipher;
    }

    /**
     * MD5 (lower-case hex) of the values in the order of their keys, followed by the MD5 key.
     */
    public static String sign(Map<String, String> params, String md5Key) {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(params.get(key));
        }
        text.append(md5Key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(UTF8));
            return NEHexDump.toHexString(digest).toLowerCase();
        } catch (GeneralSecurityException e) {
            return "";
        }
    }
}
