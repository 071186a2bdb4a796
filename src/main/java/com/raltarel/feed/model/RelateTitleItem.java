package com.raltarel.feed.model;

/** The header row of a related list. */
public class RelateTitleItem extends FeedItem {

    public RelateTitleItem() {
        mType = 102;
        mTemplate = 297;
    }
}
