package com.raltarel.feed.model;

/** The "more" row of a related list. */
public class RelateExpandItem extends FeedItem {

    public RelateExpandItem() {
        mType = 103;
        mTemplate = 296;
    }
}
