/*
 * Shows the splash screen by placing a SplashFragment in its container, unless the activity was
 * only brought to the front of an existing task, in which case it finishes at once.
 */
package com.melrara.browser.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrara.browser.R;
import com.melrara.browser.activity.fragment.SplashFragment;
import com.melrara.browser.base.BaseActivity;

public class SplashActivity extends BaseActivity {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public final void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish when this activity was brought to the front of an existing task
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            finish();
            return;
        }

        // commitNow adds the fragment synchronously, before onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.splash_container, new SplashFragment()).commitNow();
    }
}
