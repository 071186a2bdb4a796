package com.melrara.browser.activity.tab;

/**
 * What the tab switcher lists report back to their fragment, by adapter position.
 */
public interface TabActionListener {
    void onTabSelect(int index);

    void onTabClose(int index);

    void onTabCloseRequest(int index);
}
