package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The only child of a page's SwipeRefreshLayout, holding the list and the error view. The refresh
 * layout asks it whether it can scroll up; it answers for the visible child, so a pull only starts
 * a refresh when the list is at its top.
 */
public class FeedContentContainerView extends FrameLayout {

    public FeedContentContainerView(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                return child.canScrollVertically(direction);
            }
        }
        return false;
    }
}
