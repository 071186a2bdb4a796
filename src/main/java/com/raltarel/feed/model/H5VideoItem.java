package com.raltarel.feed.model;

/** A video that plays in a web page (type 9). */
public class H5VideoItem extends VideoItem {

    public H5VideoItem() {
    }

    public H5VideoItem(String jsonStr) {
        super(jsonStr);
    }
}
