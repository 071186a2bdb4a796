package com.raltarel.feed.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates of items and comments as readers see them. */
public class DateUtil {

    /** How long ago the time (ms) was: minutes, hours or days within a week, else the date. */
    public static String convertCommentTime(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "just now";
        } else if (minutes < 60) {
            return minutes + " min ago";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + " h ago";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + " d ago";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
