package com.melrara.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The intact home's scroll view: a header over a feed as tall as the view. The feed counts as
 * shown once the header has scrolled up under the floating search bar (topHeaderHeight); a fling
 * downwards is handed to the fling listener, which brings the feed in.
 */
public class FeedOverScrollView extends ScrollView {
    public interface OnScrollListener {
        void onScroll(boolean isFeedShown, boolean isScrollStop, int y);
    }

    public interface OnFlingListener {
        void onFling();
    }

    private OnScrollListener scrollListener;
    private OnFlingListener flingListener;
    private boolean showFeed = false;
    private boolean disableScroll = false;
    private int topHeaderHeight = 0;

    public FeedOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        this.flingListener = listener;
    }

    public void setShowFeed(boolean showFeed) {
        this.showFeed = showFeed;
    }

    public boolean isShowFeed() {
        return showFeed;
    }

    public void setTopHeaderHeight(int height) {
        this.topHeaderHeight = height;
    }

    public void setDisableScroll(boolean disable) {
        this.disableScroll = disable;
    }

    /** Scroll offset at which the feed fills the view below the floating search bar. */
    private int feedTop() {
        int contentHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        return Math.max(0, contentHeight - getHeight() - topHeaderHeight);
    }

    public void smoothScrollToBottom() {
        smoothScrollTo(0, feedTop());
    }

    public void smoothScrollToTop() {
        smoothScrollTo(0, 0);
    }

    public void scrollToTop() {
        scrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t >= feedTop(), false, t);
        }
    }

    @Override
    public void fling(int velocityY) {
        if (velocityY > 0 && !showFeed && flingListener != null) {
            flingListener.onFling();
        } else {
            super.fling(velocityY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !disableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disableScroll) {
            return false;
        }
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrollListener != null) {
            scrollListener.onScroll(getScrollY() >= feedTop(), true, getScrollY());
        }
        return handled;
    }
}
