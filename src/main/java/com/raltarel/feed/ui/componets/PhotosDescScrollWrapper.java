/*
 * Resizes and scrolls a photo description panel from touches that a VerticalDragLayout hands to it
 * through onTouchDelegate, instead of through normal dispatch. A press below the ScrollView's top
 * arms the gesture (touchState 1), the first move accepts it (2) unless it is mostly sideways, and
 * isAccept reports that state back to the drag layout. Accepted events go to a GestureDetector,
 * whose scroll and fling callbacks use computeScrollOffsets to grow or shrink the ScrollView
 * between 28% and 42% of screen height and pass any leftover distance to the ScrollView itself.
 * registerScrollView must run before the first touch, because it sets the ScrollView, content view
 * and layout params that every later step reads.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.ui.componet.VerticalDragLayout;

public class PhotosDescScrollWrapper extends RelativeLayout implements VerticalDragLayout.PartialScrollListener {
    public static final int MAX_HEIGHT;//描述的最大高度
    public static final int MAX_ORIGINAL_HEIGHT;//原始高度,不可滑动

    private ScrollView scrollView;
    private View descLayout;
    /**
     * Full content height including the ScrollView's vertical padding, measured again on each
     * ACTION_DOWN.
     */
    private int descHeight;
    private RelativeLayout.LayoutParams scrollParams;
    private float downX, downY;
    private GestureDetector gestureDetector;
    /**
     * touchState is 1 after an armed press, 2 once a move is accepted, and 3 when the gesture
     * belongs to someone else; scrollLeft and scrollRight keep the ScrollView's horizontal bounds
     * from the press for use in applyHeight.
     */
    private int touchState, scrollLeft, scrollRight;

    static {
        // With a 2000 px screen, MAX_HEIGHT is 840 and MAX_ORIGINAL_HEIGHT is 560.
        MAX_HEIGHT = (int) (BLDensity.getScreenHeight() * 0.42f);
        MAX_ORIGINAL_HEIGHT = (int) (BLDensity.getScreenHeight() * 0.28f);
    }

    public PhotosDescScrollWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(context);
    }

    public PhotosDescScrollWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public PhotosDescScrollWrapper(Context context) {
        super(context);
        initGestureDetector(context);

    }

    /**
     * Keeps the ScrollView's bottom edge at MAX_HEIGHT (the wrapper's own height) and moves only
     * its top, so the panel grows and shrinks upward; a height of 0 means "no resize" and is
     * ignored.
     */
    private void applyHeight(int height) {
        if (height > 0) {
            scrollParams.height = height;
            scrollView.layout(scrollLeft, MAX_HEIGHT - height, scrollRight, MAX_HEIGHT);
        }
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Compares screen coordinates from getRawX/getRawY against the view's on-screen position and
     * measured size; points exactly on an edge count as inside.
     */
    private boolean isPointInView(View v, float x, float y) {
        if (v == null) {
            return false;
        }

        int[] location = {0, 0};
        v.getLocationOnScreen(location);

        int viewX = location[0];
        int viewY = location[1];

        return !((y < viewY) || (y > (viewY + v.getMeasuredHeight()))
                || (x < viewX) || (x > (viewX + v.getMeasuredWidth())));
    }

    /**
     * 根据滚动距离返回对应的滚动距离
     *
     * @param dY
     * @return int数组.0.滚动 ,1.描述布局高度
     */
    private int[] computeScrollOffsets(final float dY, boolean fling) {
        int[] res = {0, 0};
        res[0] = (int) dY;
        // Content that fits in the original height is never resized, so the whole distance goes to
        // scrolling.
        if (descHeight <= MAX_ORIGINAL_HEIGHT) {
            //描述内容不超过原始高度,不处理
            res[0] = (int) dY;
            return res;
        }
        // Once the content has scrolled away from its top, a drag only scrolls; a fling can still
        // resize.
        if (!fling && scrollView.getScrollY() != 0) {
            //滚动已经开始,fling除外
            return res;
        }
        // Example with a 2000 px screen and descHeight 1000: maxHeight is 840; at height 560 with
        // dY 100, the space is 280, so the height becomes 660 and nothing scrolls.
        int maxHeight = Math.min(MAX_HEIGHT, descHeight);
        final int originalHeight = MAX_ORIGINAL_HEIGHT;
        if (dY < 0) {//向上移动,隐藏
            if (scrollParams.height > originalHeight) {
                final float space = scrollParams.height - originalHeight;
                if (space >= -dY) {
                    res[0] = 0;
                    res[1] = (int) (scrollParams.height + dY);
                } else {
                    // Example: height 600 and dY -100 leave a space of 40, so the height drops to
                    // 560 and the remaining -60 is scrolled.
                    res[0] = (int) (dY + space);
                    res[1] = originalHeight;
                }
            }
        } else if (dY > 0) {//向下移动,显示
            if (scrollParams.height < maxHeight) {
                final float space = maxHeight - scrollParams.height;
                if (space >= dY) {
                    res[0] = 0;
                    res[1] = (int) (scrollParams.height + dY);
                } else {
                    res[0] = (int) (dY - space);
                    res[1] = maxHeight;
                }
            }
        }
        return res;
    }

    @Override
    public boolean isAccept() {
        return touchState == 2 || touchState == 1;
    }

    /**
     * Claims every touch before any child sees it, so the ScrollView moves only through this
     * class's gesture handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onTouchDelegate(MotionEvent event) {
        if (getVisibility() != VISIBLE) {
            touchState = 3;
            return;
        }
        float rawx = event.getRawX(), rawy = event.getRawY();
        if (!isPointInView(this, rawx, rawy)) {
            touchState = 3;
            return;
        }
        BLLog.d("DescWrapper", "onTouchEvent: " + event);
        int offset = topOffset();
        //按下时判断
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a press below the ScrollView's top, shifted by this view's top, arms the
            // gesture; a press above it is rejected for the whole gesture.
            if (event.getY() > scrollView.getTop() + offset) {
                touchState = 1;
                scrollLeft = scrollView.getLeft();
                scrollRight = scrollView.getRight();
                downX = event.getX();
                downY = event.getY();
                // If the content fits in MAX_ORIGINAL_HEIGHT, the gesture is rejected, because
                // nothing could be resized.
                descHeight = descLayout.getMeasuredHeight() + scrollView.getPaddingBottom()
                        + scrollView.getPaddingTop();
                if (descHeight <= MAX_ORIGINAL_HEIGHT) {
                    touchState = 3;
                    return;
                }

            } else {
                touchState = 3;
                return;
            }
        }
        if (touchState == 1) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchState = 2;
                //判断x和y的移动
                if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY) * 2) {
                    touchState = 3;
                    BLLog.d("DescWrapper", "onTouch not accept!!!");
                }
            }
        }

        // The detector still receives the move that flipped the state to 3, but rejects on down
        // return early and never reach it.
        gestureDetector.onTouchEvent(event);
    }

    /**
     * The cast requires the ScrollView to sit in a RelativeLayout, and fixing this view's height
     * at MAX_HEIGHT gives applyHeight its bottom edge.
     */
    public void registerScrollView(ScrollView sc, PhotoDescLayout descLayout) {
        this.scrollView = sc;
        descLayout.registerScrollView(this.scrollView);
        this.descLayout = descLayout;
        scrollParams = (LayoutParams) scrollView.getLayoutParams();
        getLayoutParams().height = MAX_HEIGHT;
    }

    @Override
    public int topOffset() {
        return getTop();
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private GestureListener() {
        }

        // 处理快速滑动
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // velocityY 垂直快速滚动
            BLLog.d("DescWrapper", "onFling: " + velocityX + "," + velocityY + "--" + e2);
            // Only a negative velocity is run through computeScrollOffsets, with its sign flipped
            // so that it grows the panel; any other fling skips resizing and flings the ScrollView
            // with the negated velocity.
            if (velocityY < 0) {
                int[] res = computeScrollOffsets(-velocityY, true);
                applyHeight(res[1]);
                scrollView.fling(res[0]);
            } else {
                scrollView.fling((int) (-velocityY));
            }
            return true;

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the detector's scroll delta since the last event; any part not used for
            // resizing is scrolled within the ScrollView.
            int[] res = computeScrollOffsets(distanceY, false);
            applyHeight(res[1]);
            if (res[0] != 0) {//滚动scrollView
                scrollView.scrollBy(0, res[0]);
            }
            return true;
        }

    }

}
