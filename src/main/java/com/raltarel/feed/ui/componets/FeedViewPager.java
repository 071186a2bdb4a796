package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.support.v4.view.ViewPager;

/** The pager of the channel pages. */
public class FeedViewPager extends ViewPager {

    public FeedViewPager(Context context) {
        super(context);
    }
}
