package com.melrara.browser.activity.tab;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Horizontal layout of the tab cards whose smooth scroll takes speedFactor milliseconds per inch.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    public float speedFactor = 1f;
    public Context context;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, HORIZONTAL, false);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return speedFactor / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
