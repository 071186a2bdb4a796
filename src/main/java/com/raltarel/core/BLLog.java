package com.raltarel.core;

import android.util.Log;

/**
 * The modules' log. Level 1 logs everything, 5 nothing; a message is formatted only when
 * arguments are given, and one without a format (tag, text) is logged as "tag: text".
 */
public class BLLog {
    private static final String TAG = "raltarel";
    private static int level = 3;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String msg, Object... args) {
        if (level <= 2) {
            Log.d(TAG, text(msg, args));
        }
    }

    public static void i(String msg, Object... args) {
        if (level <= 3) {
            Log.i(TAG, text(msg, args));
        }
    }

    public static void e(String msg, Object... args) {
        if (level <= 4) {
            Log.e(TAG, text(msg, args));
        }
    }

    public static void e(Throwable e) {
        if (level <= 4) {
            Log.e(TAG, String.valueOf(e), e);
        }
    }

    private static String text(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        if (msg != null && msg.indexOf('%') < 0) {
            return msg + ": " + args[0];
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
