package com.raltarel.feed.model;

/** A tag shown under an item's title. */
public class TagItem {
    private String mText;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
