/*
 * A web view with scrollbars and over-scroll turned off that reports how far its content is
 * scrolled from either edge. After each draw it sends the attached component the
 * content-height-changed message, but only when the scaled content height differs from the last
 * value stored. HeightTracker keeps that last content height, scale and scaled height between
 * draws.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.webview.SystemWebView;

public class AritcleWebView extends SystemWebView {

    private HeightTracker heightTracker = new HeightTracker();

    /**
     * updateAndCheck stores new values and returns true only when the truncated product height ×
     * scale changes. For example, going from 1000 at scale 2.0 to 800 at scale 2.5 changes both
     * inputs but still yields 2000, so nothing is stored and false is returned.
     */
    static class HeightTracker {
        private float contentHeight;
        private float scale;
        private int scaledHeight;

        public boolean updateAndCheck(final float newContentHeight, final float newScale) {
            // Quick exit when neither input changed since the last stored pair.
            if (contentHeight == newContentHeight && scale == newScale) {
                return false;
            }
            int newScaledHeight = (int) (newContentHeight * newScale);
            if (newScaledHeight != scaledHeight) {
                BLLog.d("valueAndJudge: " + scaledHeight + "-->" + newScaledHeight);
                scale = newScale;
                contentHeight = newContentHeight;
                scaledHeight = newScaledHeight;
                return true;
            }
            return false;
        }
    }

    public AritcleWebView(Context context) {
        super(context);
        initWebView();
    }

    public AritcleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public AritcleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    private void initWebView() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * The distance to the top is the scroll offset, and the distance to the bottom is the maximum
     * scroll minus that offset. With content of 3000 px after scaling, a view 1000 px high and
     * scrollY 500, the bottom distance is 2000 − 500 = 1500.
     */
    public int getDistanceToEdge(boolean isTop) {
        if (isTop)
            return getScrollY();
        else
            return getScrollBottom() - getScrollY();
    }

    public int getScrollBottom() {
        // Maximum vertical scroll is the scaled content height minus the view height; it is
        // negative when the content is shorter than the view.
        return (int) (getContentHeight() * getScale() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The scaled height travels in arg1, which the detail views' handlers read as arg0; no
        // message is sent when no component is attached.
        if (heightTracker.updateAndCheck(getContentHeight(), getScale())) {
            if (mAttachedComponent != null) {
                // notify the attached component that the content height changed
                Messager.sendTo(mAttachedComponent, 58202102, heightTracker.scaledHeight, 0);
            }
        }
    }
}
