package com.raltarel.feed.model;

/** The loading row at the end of a list. */
public class LoadingItem extends FeedItem {
    private int mState;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
