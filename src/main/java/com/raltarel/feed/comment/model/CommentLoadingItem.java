package com.raltarel.feed.comment.model;

/** The footer row of a comment list: 0 loading, 1 more to load, 4 no more comments. */
public class CommentLoadingItem {
    private int mState;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
