package com.raltarel.core.ui.componet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag-down-to-close: a vertical drag moves the content view with the finger and is reported to
 * the scroll listeners; released past a quarter of the height it asks them to exit, else the
 * content springs back.
 */
public class VerticalDragLayout extends FrameLayout {

    public interface OnScrollListener {
        void onScroll(float distance);

        void onScrollToExit();
    }

    /** A child that takes part of the vertical touches for itself. */
    public interface PartialScrollListener {
        boolean isAccept();

        void onTouchDelegate(MotionEvent event);

        int topOffset();
    }

    private final List<OnScrollListener> listeners = new ArrayList<>();
    private final int slop;
    private View contentView;
    private float downX;
    private float downY;
    private boolean dragging;

    public VerticalDragLayout(Context context) {
        super(context);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void addScrollListener(OnScrollListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                dragging = contentView != null && Math.abs(dy) > slop && Math.abs(dy) > Math.abs(ev.getX() - downX) * 2;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scroll(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (Math.abs(dy) > getHeight() / 4f) {
                    for (OnScrollListener listener : listeners) {
                        listener.onScrollToExit();
                    }
                } else {
                    scroll(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void scroll(float distance) {
        contentView.setTranslationY(distance);
        for (OnScrollListener listener : listeners) {
            listener.onScroll(distance);
        }
    }
}
