package com.melrara.browser.bean;

import java.io.Serializable;

/**
 * A site of the home page's lists (see IntactHomeItem).
 */
public class SiteItem implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
