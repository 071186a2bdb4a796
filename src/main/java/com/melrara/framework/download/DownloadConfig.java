package com.melrara.framework.download;

public final class DownloadConfig {
    /** How many downloads run at once. */
    public static int maxThreadCount = 3;
}
