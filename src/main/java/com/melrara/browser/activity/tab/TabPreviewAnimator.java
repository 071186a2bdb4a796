/*
 * Scales a tab preview view between a reduced start scale and full size. animateShow grows the
 * view to scale 1, and animateHide shrinks it back and then sets it GONE. updateSize works out the
 * centre and start scale from the view's size, or from the screen size when there is no view; the
 * constructor defers the first call with post. animating is true while an animation runs, and
 * listener hears onShown or onHidden when an animation ends.
 */
package com.melrara.browser.activity.tab;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.View;

import com.melrara.api.utils.ScreenUtils;

public final class TabPreviewAnimator {

    public interface AnimationCallback {
        void onHidden();

        void onShown();
    }

    private Activity activity;
    private View view;
    /**
     * Set to true in onAnimationStart and back to false on end or cancel, so callers can avoid
     * starting overlapping animations.
     */
    public boolean animating = false;

    private float startScaleX = 0;
    private float startScaleY = 0;
    public int centerX;
    public int centerY = 0;
    private static final float margin = ScreenUtils.dpToPx(6);
    public AnimationCallback listener = null;

    public TabPreviewAnimator(Activity activity, View v) {
        this.activity = activity;
        view = v;
        v.post(new Runnable() {
            @Override
            public void run() {
                updateSize();
            }

        });
    }

    /**
     * Example: on a 1080 px screen where 6dp is 18 px, the half-width preview leaves (1080 − 540)
     * / 2 = 270, and subtracting two margins (36) gives 234.
     */
    public final static float getInitialOffset() {
        float width = ScreenUtils.getScreenWidth();
        float w = width * 0.5f;
        float l = (width - w) / 2f;
        l -= margin * 2;
        return l;
    }

    public final void updateSize() {
        float w, h;
        if (view != null) {
            w = view.getWidth();
            h = view.getHeight();
        } else {
            h = ScreenUtils.getScreenHeight();
            w = ScreenUtils.getScreenWidth();
        }
        // The start scale is close to 0.5: w = 1081 gives centerX 540 and a scale of 540/1081 ≈
        // 0.4995. If the view has width 0, the scale is 0/0, which is NaN.
        centerX = (int) (w * 0.5f);
        centerY = (int) (h * 0.5f);
        startScaleX = centerX / w;
        startScaleY = centerY / h;
    }

    /**
     * Uses whatever start scale updateSize last computed; unlike animateHide, it does not
     * recompute it. A blank page waits 250 ms before the 300 ms grow begins.
     */
    public final void animateShow(boolean blankPage) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(
                "scaleX", startScaleX, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
                "scaleY", startScaleY, 1f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        long duration = 300;
        anim.setDuration(duration);
        long delay = blankPage ? 250 : 0;
        anim.setStartDelay(delay);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                view.setVisibility(View.VISIBLE);
                if (listener != null) {
                    AnimationCallback current = listener;
                }
            }
        });
        anim.start();
    }

    public void animateHide() {
        // Recomputes the scale first because the view may have changed size. The view is made
        // VISIBLE so the shrink can be seen even if it was hidden.
        updateSize();
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, startScaleX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, startScaleY);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        long duration = 300;
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The view is hidden only after the shrink ends. Since cancel also calls this
                // method, a cancelled hide still ends GONE and reaches onHidden.
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onHidden();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (listener != null) {
                    AnimationCallback current = listener;
                }
            }
        });
        animator.start();
    }

}
