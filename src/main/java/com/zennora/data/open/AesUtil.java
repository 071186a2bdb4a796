package com.zennora.data.open;

import com.elbebex.core.network.utils.NEHexDump;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String encryptAesHex(String content, String password, String iv) {
        if (content == null || content.length() == 0) {
            return "";
        }
        if (null == password || password.length() == 0) {
            return content;
        }
        if (null == iv || iv.length() == 0) {
            return content;
        }
        IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(1, key, zeroIv);
            return NEHexDump.toHexString(cipher.doFinal(padString(content).getBytes()));
        } catch (Exception e) {
            Logger2.e(e);
            return content;
        }
    }

    /**
     * Pads with zeros up to a multiple of 16 bytes.
     */
    private static byte[] padToBlock(byte[] b) {
        if (b.length % 16 != 0) {
            byte[] block = new byte[((b.length / 16) + 1) * 16];
            System.arraycopy(b, 0, block, 0, b.length);
            return block;
        }
        return b;
    }

    public static byte[] encryptAes(byte[] content, String password, String iv) {
        if (content == null || content.length == 0) {
            return content;
        }
        if (null == password || password.length() == 0) {
            return content;
        }
        if (null == iv || iv.length() == 0) {
            return content;
        }
        IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(1, key, zeroIv);
            return cipher.doFinal(padToBlock(content));
        } catch (Exception e) {
            Logger2.e(e);
            return content;
        }
    }

    public static byte[] decryptAes(byte[] content, String password, String iv) {
        if (content == null || content.length == 0) {
            return null;
        }
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(2, key, ivSpec);
            return cipher.doFinal(content);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appends spaces up to the next multiple of 16 characters; a whole block of
     * spaces is added when the length is already a multiple of 16.
     */
    private static String padString(String strContext) {
        int len = strContext.length();
        int pad = len % 16;

        for (int i = 0; i < 16 - pad; i++) {
            strContext += " ";
        }
        return strContext;
    }
}
