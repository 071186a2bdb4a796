package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * An article's web view with its related and comment list below it, scrolled as one page: a drag
 * first scrolls the web view to its end, then slides the list (laid out right under the web
 * content) up to the top, then scrolls the list; dragging back undoes it in the reverse order.
 */
public class DetailWrapperLayout extends FrameLayout {

    private AritcleWebView webView;
    private ArticleBottomView bottomView;
    private DetailRecyclerView listView;
    private int contentHeight;
    private int slide;
    private int articleScroll;
    private float lastY;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int flingY;

    public DetailWrapperLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new OverScroller(context);
    }

    public void registerChildren(AritcleWebView webView, ArticleBottomView bottomView) {
        this.webView = webView;
        this.bottomView = bottomView;
        listView = bottomView.getListView();
        listView.setInitialFinishedListener(new DetailRecyclerView.OnInitialFinishedListener() {
            @Override
            public void onInitFinished(int height) {
                requestLayout();
            }
        });
    }

    /** How far the web view scrolls: its content less its own height, 0 when it all shows. */
    private int webMax() {
        return Math.max(0, contentHeight - getHeight());
    }

    /** The list's top before it slides: right under the web content, at most the bottom edge. */
    private int listBase() {
        int height = getHeight();
        return contentHeight > 0 ? Math.min(height, contentHeight - webView.getScrollY()) : height;
    }

    private void placeList() {
        int top = listBase() - slide;
        listView.layout(0, top, getWidth(), top + getHeight());
        bottomView.onScrolled();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (listView != null) {
            listView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listView != null) {
            placeList();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bottomView != null) {
            bottomView.setContainerHeight(h);
        }
    }

    /** Scrolls the whole page by dy (positive: towards its end). */
    private void scrollContent(int dy) {
        if (dy > 0) {
            int web = Math.min(dy, webMax() - webView.getScrollY());
            if (web > 0) {
                webView.scrollBy(0, web);
                dy -= web;
            }
            int move = Math.min(dy, listBase() - slide);
            if (move > 0) {
                slide += move;
                dy -= move;
            }
            if (dy > 0) {
                listView.scrollBy(0, dy);
            }
        } else if (dy < 0) {
            if (!listView.isReachTop()) {
                listView.scrollBy(0, dy);
                return;
            }
            int move = Math.min(-dy, slide);
            slide -= move;
            dy += move;
            if (dy < 0) {
                webView.scrollBy(0, Math.max(dy, -webView.getScrollY()));
            }
        }
        placeList();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (webView == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            downY = lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
            dragging = true;
            lastY = ev.getY();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollContent((int) (lastY - ev.getY()));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                flingY = 0;
                scroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollContent(y - flingY);
            flingY = y;
            postInvalidateOnAnimation();
        }
    }

    /** Shows the comments: web view at its end, list slid to the top, first comment shown. */
    public void showCommentList() {
        articleScroll = webView.getScrollY();
        webView.scrollTo(0, webMax());
        slide = listBase();
        placeList();
        bottomView.showCommentList();
    }

    /** From the article to its comments, or from the comments back to where the article was. */
    public void toggleCommentList() {
        if (bottomView.isCommentInScreen()) {
            listView.scrollToPosition(0);
            slide = 0;
            webView.scrollTo(0, articleScroll);
            placeList();
        } else {
            showCommentList();
        }
    }

    /** How much of the page (article and list) has been seen, 0 to 100. */
    public int getViewedPercent() {
        int total = contentHeight + listView.getTotalHeight();
        if (total <= 0) {
            return 0;
        }
        int seen = webView.getScrollY() + slide + getHeight() + listView.getViewedY();
        return Math.max(0, Math.min(100, seen * 100 / total));
    }

    public void onPageFinished() {
        requestLayout();
    }

    public void onWebContentHeightChanged(int height) {
        contentHeight = height;
        requestLayout();
    }
}
