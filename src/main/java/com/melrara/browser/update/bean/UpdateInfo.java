package com.melrara.browser.update.bean;

/**
 * A newer version offered by the update check. updateType "1" is a gentle update, "2" a forced one.
 */
public class UpdateInfo {
    public String packageName;
    public String downloadUrl;
    public String checksum;
    public String versionName;
    public int versionCode;
    public String description;
    public String updateType;
}
