/*
 * Filters messages by a global threshold and writes each one, prefixed with its caller's file,
 * line and method, to java.util.logging or to an output stream. Each entry point passes only when
 * level is at most its own rank: 1 for debug, 2 for info, and 4 for errors and exceptions. Raising
 * level to 3 therefore silences debug and info. outputMode picks the sink: 1 sends the line to the
 * logger at warning level, 2 to logStream, and any other value drops it.
 */
package com.melrara.framework.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

/**
 * 日志工具类
 */
public final class LogUtil {

    /**
     * 日志等级
     */
    public static int level;
    /**
     * 日志输出方式
     */
    public static int outputMode = 1;

    private static OutputStream logStream = null;

    private static Logger logger = Logger.getLogger("LogUtil");

    /**
     * 设置日志等级
     *
     * @param levelNum 日志等级
     */
    public static void setLevel(int levelNum) {
        level = levelNum;
    }

    /**
     * @see #emitLine
     */
    public static void logInfo(String msg) {
        if (2 >= level)
            emitLine(msg);
    }

    /**
     * @see #emitLine
     */
    public static void logDebug(String fmt, Object... args) {
        if (1 >= level) {
            // Without arguments the text is used as it is, so a message holding a percent sign,
            // such as 50%, is not parsed as a format and cannot throw.
            if (args.length == 0) {
                emitLine(fmt);
            } else {
                emitLine(String.format(fmt, args));
            }
        }
    }

    /**
     * @see #emitLine
     */
    public static void logException(Throwable t) {
        if (4 >= level) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            t.printStackTrace(pw);
            emitLine(sw.toString());
        }
    }

    /**
     * @see #emitLine
     */
    public static void logError(String msg) {
        if (4 >= level)
            emitLine(msg);
    }

    /**
     * 输出日志
     *
     * @param msg 日志
     */
    private static void emitLine(String msg) {
        StackTraceElement[] steArray = new Throwable().fillInStackTrace().getStackTrace();
        // Index 0 is emitLine itself and index 1 the public log method, so index 2 is the code
        // that called it. Calling emitLine through another layer would shift the reported
        // position.
        StackTraceElement ste = steArray[2];
        String fmt = "[%s,%d,%s] %s";
        String logLine = String.format(fmt, ste.getFileName(), ste.getLineNumber(), ste.getMethodName(), msg);
        switch (outputMode) {
            case 1:
                logger.warning(logLine);
                break;
            case 2:
                if (logStream != null) {
                    try {
                        byte[] bs = logLine.getBytes("utf-8");
                        logStream.write(bs, 0, bs.length);
                        if (!logLine.endsWith("\n")) {
                            logStream.write("\n".getBytes());
                        }
                    } catch (IOException e) {
                        logger.warning(e.getMessage());
                    }
                }
                break;
            default:
                break;
        }

    }
}
