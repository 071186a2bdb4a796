package com.melrara.framework.util;

import com.melrara.browser.GlobalConfig;

/**
 * The user whose data is shown: the default user, or the privacy-space user once one is logged in.
 */
public final class UserSession {

    public static boolean isLoggedIn() {
        return GlobalConfig.isPrivacyMode();
    }

    public static String getUserId() {
        return GlobalConfig.currentUser;
    }
}
