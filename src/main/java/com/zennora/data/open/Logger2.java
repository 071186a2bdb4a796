package com.zennora.data.open;

import android.util.Log;

/**
 * The SDK's log, under the tag "WKData". Messages are String.format patterns; a pattern that does
 * not match its arguments is logged as it is, with the arguments appended.
 */
class Logger2 {

    private static final String TAG = "WKData";

    private static void print(int priority, Throwable t, String fmt, Object... args) {
        String message = fmt;
        if (args != null && args.length > 0) {
            try {
                message = String.format(fmt, args);
            } catch (RuntimeException e) {
                message = fmt + " " + java.util.Arrays.toString(args);
            }
        }
        Log.println(priority, TAG, t == null ? message : message + "\n" + Log.getStackTraceString(t));
    }

    static void d(String fmt, Object... args) {
        print(Log.DEBUG, null, fmt, args);
    }

    static void d(Throwable t, String message) {
        print(Log.DEBUG, t, message);
    }

    static void debug(String fmt, Object... args) {
        print(Log.DEBUG, null, fmt, args);
    }

    static void debug(Throwable t, String message) {
        print(Log.DEBUG, t, message);
    }

    static void trace(Throwable t) {
        print(Log.DEBUG, t, "trace");
    }

    static void info(String fmt, Object... args) {
        print(Log.INFO, null, fmt, args);
    }

    static void log(String fmt, Object... args) {
        print(Log.INFO, null, fmt, args);
    }

    static void logMessage(String message) {
        print(Log.INFO, null, message);
    }

    static void warn(String fmt, Object... args) {
        print(Log.WARN, null, fmt, args);
    }

    static void warn(Throwable t, String message) {
        print(Log.WARN, t, message);
    }

    static void e(Throwable t) {
        print(Log.ERROR, t, "error");
    }

    static void error(Throwable t) {
        print(Log.ERROR, t, "error");
    }

    static void error(Throwable t, String message) {
        print(Log.ERROR, t, message);
    }

    static void log(Throwable t) {
        print(Log.ERROR, t, "error");
    }

    static void logThrowable(Throwable t) {
        print(Log.ERROR, t, "error");
    }
}
