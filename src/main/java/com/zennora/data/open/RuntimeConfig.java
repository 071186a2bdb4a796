package com.zennora.data.open;

/**
 * Switches and intervals of the SDK. overseas is set by WKConfig.setOverSea; the others keep these
 * values: events go as signed form posts to the collector (/dc/fa.scmd), and dcdau is reported
 * hourly.
 */
public class RuntimeConfig {

    public static boolean overseas = false;
    /** Form posts carry the parameters AES-encrypted in "ed" (/dc/fa.sec). */
    public static boolean encryptedForm = false;
    /** Uploads use the protobuf packet (/dc/fcompb.pgs). */
    public static boolean protobufUpload = false;
    /** The hourly dcdau report. */
    public static boolean dcdauReportEnabled = true;
    /** The installed-app list report. */
    public static boolean appListReportEnabled = false;
    public static boolean highPrivacy = false;
    /** The screen-on report. */
    public static boolean screenOnReportEnabled = false;
    /** Every event is sent as it is recorded instead of being stored. */
    public static boolean sendImmediately = false;
    /** 1 uses the staging hosts, 2 sends plain unsigned parameters. */
    public static int mode = 0;
    /** The app's own device id, sent as "id3" when set. */
    public static String appDeviceId;

    /** Upload delay of stored events in the background. */
    public static long getBackgroundUploadDelayMs() {
        return 60 * 1000L;
    }

    /** Upload delay of stored events in the foreground. */
    public static long getForegroundUploadDelayMs() {
        return 30 * 1000L;
    }

    /** A session ends after this long in the background. */
    public static long getSessionTimeoutMs() {
        return 30 * 1000L;
    }

    /** How often the dcdau report is checked. */
    public static long getDcdauCheckIntervalMs() {
        return 10 * 60 * 1000L;
    }

    public static int getBackgroundThreshold() {
        return 3;
    }

    /** The time, hours from now. */
    public static long hoursFromNow(int hours) {
        return System.currentTimeMillis() + hours * 60 * 60 * 1000L;
    }
}
