package com.melrara.browser.activity.fragment;

import android.app.Activity;
import android.content.Intent;

import com.melrara.browser.GlobalConfig;
import com.melrara.browser.activity.BrowserActivity;
import com.melrara.browser.base.BaseFragment;

/**
 * Base of the splash screens: finishSplash opens the browser once and closes the splash.
 */
public abstract class BaseSplashFragment extends BaseFragment {
    private boolean finished = false;

    /**
     * Safe to call more than once (an animation calls it on cancel and again on end).
     */
    protected final void finishSplash() {
        Activity activity = getActivity();
        if (finished || activity == null || activity.isFinishing()) {
            return;
        }
        finished = true;
        GlobalConfig.splashShow = true;
        startActivity(new Intent(activity, BrowserActivity.class));
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
