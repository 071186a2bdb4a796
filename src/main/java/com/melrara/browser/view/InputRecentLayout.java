package com.melrara.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Tells its listener of every touch before handing it on (the recent-input list hides the
 * keyboard with it).
 */
public class InputRecentLayout extends FrameLayout {
    private DispatchTouchEventListener listener;

    public interface DispatchTouchEventListener {
        void dispatchTouchEvent();
    }

    public InputRecentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDispatchTouchEventListener(DispatchTouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.dispatchTouchEvent();
        }
        return super.dispatchTouchEvent(ev);
    }
}
