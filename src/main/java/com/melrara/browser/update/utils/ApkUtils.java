package com.melrara.browser.update.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Checks of a downloaded update before it is installed.
 */
public class ApkUtils {
    /** The file is an archive of this app, newer than the installed version. */
    public static boolean checkApk(Context context, String path) {
        return path != null
                && context.getPackageName().equals(com.melrara.framework.util.ApkUtils.getApkPackageName(context, path))
                && com.melrara.framework.util.ApkUtils.getApkVersionCode(context, path)
                > com.melrara.framework.util.ApkUtils.getVersionCode(context, context.getPackageName());
    }

    /** The file's MD5 is the given checksum. */
    public static boolean checkApk(Context context, String path, String checksum) {
        return path != null && !TextUtils.isEmpty(checksum) && checksum.equalsIgnoreCase(md5(path));
    }

    private static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }

    public static void installApk(String path, boolean isForced, Context context) {
        com.melrara.framework.util.ApkUtils.installApk(context, path);
    }
}
