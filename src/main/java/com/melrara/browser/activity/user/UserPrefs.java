/*
 * Static accessors for the login entries kept in one shared preference file. Each is read and
 * written through PreferenceHelper, and an empty string is the default for a missing key.
 * FeedLoginActivity sets the open id after a token exchange and UserLoginActivity clears it on
 * logout. UserInfo is a plain holder for the three profile values.
 */
package com.melrara.browser.activity.user;

import android.content.Context;

import com.belvodor.util.PreferenceHelper;

public final class UserPrefs {

    public static final class UserInfo {
        public String nickName;
        public String avatarUrl;
        public String gender;

        UserInfo(String nickName, String avatarUrl, String gender) {
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
            this.gender = gender;
        }
    }

    public static String getOpenId(Context context) {
        return PreferenceHelper.getStringValue(context, "com.hot.browser.intl_login", "openId", "");
    }

    public static void setOpenId(Context context, String openId) {
        PreferenceHelper.setStringValue(context, "com.hot.browser.intl_login", "openId", openId);
    }

    public static String getNickName(Context context) {
        return PreferenceHelper.getStringValue(context, "com.hot.browser.intl_login","nickName", "");
    }

    public static String getAvatar(Context context) {
        return PreferenceHelper.getStringValue(context, "com.hot.browser.intl_login","avatar", "");
    }
}
