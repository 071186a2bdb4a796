package com.melrara.api.utils;

import com.melrara.api.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Files of the app and of its assets.
 */
public final class FileUtils {

    public static File getCacheDir() {
        return AppContextHolder.getInstance().context.getCacheDir();
    }

    public static File getFile(File dir, String name) {
        return new File(dir, name);
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The bytes of an asset, e.g. "search_engine/google.png", or null when it is missing.
     */
    public static byte[] readBytes(String assetPath) {
        try {
            return readAll(AppContextHolder.getInstance().context.getAssets().open(assetPath));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * An asset as UTF-8 text, or null when it is missing.
     */
    public static String readText(String assetPath) {
        byte[] bytes = readBytes(assetPath);
        return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
    }

    public static boolean existsInAssets(String dir, String name) {
        try {
            String[] names = AppContextHolder.getInstance().context.getAssets().list(dir);
            return names != null && Arrays.asList(names).contains(name);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replaces the file's content, creating its folder when missing.
     */
    public static boolean writeBytes(File file, byte[] bytes) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
