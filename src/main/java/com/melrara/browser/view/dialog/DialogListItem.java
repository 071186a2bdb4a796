/*
 * Mutable row data for CustomDialog lists: content and selectId drive single choice, while
 * videoName, mediaType and isChecked drive multi-select.
 */
package com.melrara.browser.view.dialog;

public class DialogListItem {
    public int id;
    public String content;
    public int selectId;
    public String videoName;
    public String extra;
    public String url;
    public String mediaType;
    public boolean isChecked;

    public DialogListItem() {
    }

    public DialogListItem(int id, String content, int selectId) {
        this.id = id;
        this.content = content;
        this.selectId = selectId;
    }
}
