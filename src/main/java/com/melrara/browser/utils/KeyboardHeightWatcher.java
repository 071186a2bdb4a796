package com.melrara.browser.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener when the soft keyboard opens or closes over the activity, with its height.
 */
public final class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public KeyboardListener listener;

    private final View root;
    private int keyboardHeight;

    public KeyboardHeightWatcher(Activity activity) {
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight() - visible.bottom;
        // A gap under a sixth of the screen is the navigation bar, not a keyboard.
        boolean shown = height > root.getRootView().getHeight() / 6;
        if (shown && keyboardHeight == 0) {
            keyboardHeight = height;
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        } else if (!shown && keyboardHeight != 0) {
            int lastHeight = keyboardHeight;
            keyboardHeight = 0;
            if (listener != null) {
                listener.onKeyboardHidden(lastHeight);
            }
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
