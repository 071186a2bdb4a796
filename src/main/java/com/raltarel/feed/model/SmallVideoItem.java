package com.raltarel.feed.model;

/** A short vertical video of the small-video grid and pager (type 3). */
public class SmallVideoItem extends VideoItem {

    public SmallVideoItem() {
    }

    public SmallVideoItem(String jsonStr) {
        super(jsonStr);
    }
}
