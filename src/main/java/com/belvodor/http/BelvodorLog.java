package com.belvodor.http;

import com.melrara.framework.util.LogUtil;

/**
 * The SDK's logger; it writes through LogUtil and its levels.
 */
public final class BelvodorLog {

    public static void debug(String fmt, Object... args) {
        LogUtil.logDebug(fmt, args);
    }

    public static void logDebug(String fmt, Object... args) {
        LogUtil.logDebug(fmt, args);
    }

    public static void log(String fmt, Object... args) {
        LogUtil.logDebug(fmt, args);
    }

    public static void info(String fmt, Object... args) {
        LogUtil.logInfo(args.length == 0 ? fmt : String.format(fmt, args));
    }

    public static void error(String msg) {
        LogUtil.logError(msg);
    }

    public static void error(Throwable t) {
        LogUtil.logException(t);
    }

    public static void logException(Throwable t) {
        LogUtil.logException(t);
    }

    public static void printException(Throwable t) {
        LogUtil.logException(t);
    }
}
