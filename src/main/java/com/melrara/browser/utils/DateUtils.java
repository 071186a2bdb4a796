package com.melrara.browser.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The time the text gives in the pattern, or null when it does not fit the pattern.
     */
    public static Long parseDate(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A duration as hours:minutes:seconds, e.g. 3723000 gives "01:02:03".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A time given in seconds since 1970, as "yyyy-MM-dd HH:mm"; "" when it is no number.
     */
    public static String formatTimestamp(String seconds) {
        try {
            return formatDate(Long.parseLong(seconds) * 1000, "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
