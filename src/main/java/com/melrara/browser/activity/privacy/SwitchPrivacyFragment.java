/*
 * Shows a short transition screen that puts the app into privacy mode and then closes the host
 * activity. When the view is created, it copies the stored privacy user into
 * GlobalConfig.currentUser, refreshes the download manager, spins a loading icon and fades in the
 * lines of a container one after another. One second later, a posted task finishes the activity
 * with a fade and posts the global privacy-switch event. An isFirst flag in that event reports
 * whether this is the first use.
 */
package com.melrara.browser.activity.privacy;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.SpUtils;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.EventPoster;
import com.melrara.framework.download.DownloadManager2;

public class SwitchPrivacyFragment extends BaseFragment {

    @Bind(R.id.fake_status_bar)
    View fake_status_bar;
    @Bind(R.id.ll_switch_privacy_line)
    LinearLayout ll_switch_privacy_line;
    @Bind(R.id.iv_privacy_loading)
    ImageView iv_privacy_loading;
    @Bind(R.id.tv_privacy_swith_mode)
    TextView tv_privacy_swith_mode;

    private Status mode = Status.SET;
    private ObjectAnimator privacyAnimator;

    public static SwitchPrivacyFragment newInstance() {
        return new SwitchPrivacyFragment();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_switch_privacy;
    }

    @Override
    public final void initView(View v) {
        applyStatusBar(fake_status_bar, ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.white));
        // Switching the current user and refreshing downloads happen at once; only the closing
        // step waits.
        GlobalConfig.currentUser = UserSettings.getPrivacyUser();
        DownloadManager2.getInstance().refresh();
        tv_privacy_swith_mode.setText(mode == Status.RESET ? R.string.privacy_swith_reset_mode : R.string.privacy_swith_mode);
        // One 0-to-359 degree turn every 800 ms at constant speed, repeated until onDestroyView
        // cancels it.
        privacyAnimator = ObjectAnimator.ofFloat(iv_privacy_loading, "rotation", 0f, 359f).setDuration(800);
        privacyAnimator.setInterpolator(new LinearInterpolator());
        privacyAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        privacyAnimator.start();

        // Each child starts invisible and fades in over 400 ms after a delay of its index times
        // 400 ms. Child 0 starts at once, child 1 at 400 ms and child 2 at 800 ms, so each begins
        // as the one before it ends.
        for (int i = 0; i < ll_switch_privacy_line.getChildCount(); i++) {
            View line = ll_switch_privacy_line.getChildAt(i);
            line.setAlpha(0);
            ObjectAnimator textlineAnimator = ObjectAnimator.ofFloat(line, "alpha", 0f, 1f);
            AnimatorSet animator = new AnimatorSet();
            animator.play(textlineAnimator);
            animator.setDuration(400);
            animator.setInterpolator(new LinearInterpolator());
            animator.setStartDelay(i * 400L);
            animator.start();
        }

        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task runs a second after it is posted, so by then the activity may be gone
                // or already finishing; in that case nothing is done.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().finish();
                getActivity().overridePendingTransition(0, android.R.anim.fade_out);
                Bundle bundle = new Bundle();
                // When a privacy question is stored, false is written for key_privacy_first_use
                // before the flag is read into isFirst. The read falls back to true when the key
                // holds no value.
                if (!TextUtils.isEmpty(UserSettings.getInstance().getPrivacyQuestion())) {
                    SpUtils.putValue("key_privacy_first_use", Boolean.FALSE);
                }
                bundle.putBoolean("isFirst", AppContextHolder.getInstance().getSharedPreferences().getBoolean("key_privacy_first_use", true));
                EventPoster.postEvent(EventConstants.EVT_GLOBAL_SWITCH_PRIVACY, null, null, bundle);
                // Written false after the event is posted.
                SpUtils.putValue("key_privacy_first_use", Boolean.FALSE);
                StatsReporter.onEvent("lsbr_private_homepage");
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        // Stops the infinitely repeating rotation when the view goes away, and drops the reference
        // so it cannot be cancelled twice.
        if (privacyAnimator != null) {
            privacyAnimator.cancel();
            privacyAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public enum Status {
        SET,
        RESET
    }

}
