package com.raltarel.feed.ui.componets;

import android.view.View;
import android.view.animation.Animation;

/** Shows the target while its animation runs and leaves it with the given visibility at the end. */
public class ShowDismissAniListener implements Animation.AnimationListener {

    private final View target;
    private final int visibilityAtEnd;

    public ShowDismissAniListener(View target, int visibilityAtEnd) {
        this.target = target;
        this.visibilityAtEnd = visibilityAtEnd;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        target.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        target.setVisibility(visibilityAtEnd);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
