package com.melrara.browser.constant;

public class Constants {
    /** The link shared from About: the app's store page, with the package name for %s. */
    public static final String SHARE_URL_FORMAT = "https://play.google.com/store/apps/details?id=%s";
}
