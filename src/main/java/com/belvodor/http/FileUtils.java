package com.belvodor.http;

public final class FileUtils {

    /**
     * The text after the last dot of a file name, or "" when there is none.
     */
    public static String getExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
