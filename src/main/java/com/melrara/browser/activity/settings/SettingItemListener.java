package com.melrara.browser.activity.settings;

/**
 * Given by SettingActivity to MainSettingFragment: switches the settings screen to the page named
 * by a key ("1" main, "2" download, "3" privacy, "4" ad block, "5" about, "6" developer).
 */
public interface SettingItemListener {
    void navigateTo(String itemId);
}
