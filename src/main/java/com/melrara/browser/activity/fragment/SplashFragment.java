/*
 * Shows a splash logo that fades in while it rises from a third of the screen height to the home
 * logo position and shrinks to 76 percent. All three animations run together. When the animation
 * ends or is cancelled, finishSplash is called. If the global splash flag is already set, the
 * animation is skipped and the splash finishes at once.
 */
package com.melrara.browser.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.Bind;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.api.utils.WindowHelper;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.prefs.UserSettings;

public class SplashFragment extends BaseSplashFragment {

    @Bind(R.id.iv_splash_start)
    ImageView iv_splash;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_splash_us;
    }

    @Override
    public final void initView(View view) {
        if (GlobalConfig.splashShow) {
            finishSplash();
            return;
        }
        if (GlobalConfig.splashShow) {
            finishSplash();
            return;
        }
        iv_splash.setAlpha(0.f);
        // The status bar is counted as zero only in fullscreen on a window without a notch. The
        // target Y is that height plus the home logo's top margin.
        final int statusBarHeight = (UserSettings.getInstance().isFullscreen() && !WindowHelper.hasNotch(getActivity().getWindow()))
                ? 0 : ScreenUtils.getStatusBarHeight();
        int toY = statusBarHeight + ResourceUtils.getResources().
                getDimensionPixelOffset(R.dimen.home_logo_margin_top);
        // The start value uses integer division, so a screen height of 1920 starts the logo at 640
        // pixels.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(iv_splash, "translationY",
                ScreenUtils.getScreenHeight() / 3, toY);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(iv_splash, "alpha", 0.f, 1.f);

        final float scale = 0.76f;
        final PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("scaleX", 1.f, scale);
        final PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("scaleY", 1.f, scale);


        ObjectAnimator animator = ObjectAnimator.
                ofPropertyValuesHolder(iv_splash, propertyX, propertyY);
        // Scaling is anchored at the top edge, horizontally at half of the dp_100 dimension.
        iv_splash.setPivotY(0);
        iv_splash.setPivotX(ResourceUtils.getResources().getDimension(R.dimen.dp_100) / 2);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.play(animatorY).with(animatorAlpha).with(animator);
        // After a 100 ms delay, all three animators share one linear 400 ms run.
        set.setStartDelay(100);
        set.setDuration(400);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                finishSplash();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finishSplash();
            }
        });
        set.start();
    }
}
