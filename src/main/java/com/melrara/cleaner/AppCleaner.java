package com.melrara.cleaner;

/**
 * Called when the browser closes (BrowserActivity.onDestroy). The app holds nothing yet that has
 * to be cleaned or released there, so both calls do nothing.
 */
public final class AppCleaner {

    public static void clean() {
    }

    public static void release() {
    }
}
