package com.melrara.framework.util;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;

public final class ViewHelper {

    /**
     * Widens the view's touch area by 10dp on each side.
     */
    public static void enlargeTouchArea(View view) {
        enlargeTouchArea(view, 10);
    }

    /**
     * Widens the view's touch area by dp on each side, through a TouchDelegate on its parent once
     * the parent is laid out.
     */
    public static void enlargeTouchArea(final View view, int dp) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        final int extra = (int) (dp * view.getResources().getDisplayMetrics().density);
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.inset(-extra, -extra);
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * Gives the view the theme's pressed-state ripple as its background.
     */
    public static void applyRipple(View view) {
        TypedArray a = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        view.setBackground(a.getDrawable(0));
        a.recycle();
    }

    /**
     * A "don't ask again" box: unticked, with a wider touch area.
     */
    public static void initCheckBox(CheckBox box) {
        box.setChecked(false);
        enlargeTouchArea(box);
    }
}
