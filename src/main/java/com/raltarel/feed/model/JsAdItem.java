package com.raltarel.feed.model;

/** An app ad that a web page asks the JS bridge to download. */
public class JsAdItem extends AdItem {
    private String mExtra;
    private String mSource;
    private boolean mAutoInstall;

    public void setExtra(String extra) {
        mExtra = extra;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setAutoInstall(boolean autoInstall) {
        mAutoInstall = autoInstall;
    }
}
