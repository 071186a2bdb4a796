package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for lsjwzh's RecyclerViewPager, which no registry serves: a RecyclerView that snaps one
 * item to the centre, with the position of the centred item.
 */
public class RecyclerViewPager extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    /** The adapter position of the centred item, NO_POSITION before any layout. */
    public int getCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        View centre = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
        return centre != null ? getChildAdapterPosition(centre) : NO_POSITION;
    }
}
