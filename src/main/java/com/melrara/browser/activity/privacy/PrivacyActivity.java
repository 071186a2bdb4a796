/*
 * Runs the privacy-mode flow in one container view, swapping among the password, secret-question
 * and mode-switch screens. initViews picks the first screen from the intent's "status" extra or,
 * when there is none, from whether a privacy user is stored. Each screen reports back through one
 * of the two callback fields, and the activity replaces the container with the next fragment built
 * by createFragment, which also attaches those callbacks. Back presses are held back while the
 * switch or secret screen is showing.
 */
package com.melrara.browser.activity.privacy;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.api.utils.SpUtils;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.framework.util.ToastUtils;

public class PrivacyActivity extends BaseActivity {

    @Override
    public final boolean isStatusBarTransparent() {
        return true;
    }

    public Status currentStatus = Status.PASSWORD;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_security;
    }

    @Override
    public void onBackPressed() {
        // Fragments are found by the simple class-name tags used here; while the switch screen is
        // visible, back is ignored, and that screen closes the activity itself after its delay.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SwitchPrivacyFragment.class.getSimpleName());
        if (fragment instanceof SwitchPrivacyFragment && !fragment.isHidden()) {
            return;
        }
        fragment = getSupportFragmentManager().findFragmentByTag(SetSecretFragment.class.getSimpleName());
        // A visible SetSecretFragment also swallows back and clears the current user. Only SET
        // mode additionally goes back to the password screen.
        if (fragment instanceof SetSecretFragment && !fragment.isHidden()) {
            SetSecretFragment.Status mode = ((SetSecretFragment) fragment).mode;
            if (mode == SetSecretFragment.Status.SET) {
                getSupportFragmentManager().popBackStack();
            }
            SpUtils.putValue("key_privacy_user", "");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void initViews() {
        // A Status extra takes priority, and only SET shows a screen, opening the secret fragment
        // in first-time setup mode; any other Status value returns without adding a fragment.
        if (getIntent() != null && getIntent().getSerializableExtra("status") instanceof Status) {
            Status status = (Status) getIntent().getSerializableExtra("status");
            if (status == Status.SET) {
                SetSecretFragment setSecretFragment = (SetSecretFragment) createFragment(Status.SET);
                setSecretFragment.mode = SetSecretFragment.Status.SET;
                replaceFragment(R.id.fragment_privacy_container, setSecretFragment, setSecretFragment.getClass().getSimpleName());
            }
            return;
        }
        BaseFragment fragment = createFragment(Status.PASSWORD);
        // With a stored privacy user, the password screen is tagged "inputPasswordFragment" and
        // keeps its default status. With none, it is tagged by class name and set to REGISTER so a
        // password is created first.
        String fragmentTag = "inputPasswordFragment";
        String privacyUser = UserSettings.getPrivacyUser();
        if (TextUtils.isEmpty(privacyUser)) {
            fragmentTag = fragment.getClass().getSimpleName();
            InputPasswordFragment inputPasswordFragment = (InputPasswordFragment) fragment;
            inputPasswordFragment.status = InputPasswordFragment.Status.REGISTER;
            fragment = inputPasswordFragment;
        }
        replaceFragment(R.id.fragment_privacy_container, fragment, fragmentTag);
    }

    /**
     * Builds a new fragment on each call and attaches the matching activity callback. Callers cast
     * the result by the status they pass: SET gives SetSecretFragment and PASSWORD gives
     * InputPasswordFragment. SWITCH needs no callback.
     */
    private BaseFragment createFragment(Status status) {
        BaseFragment fragment = null;
        switch (status) {
            case SET:
                SetSecretFragment f = SetSecretFragment.newInstance();
                f.callback = secretCallback;
                fragment = f;
                break;
            case PASSWORD:
                InputPasswordFragment liFragment = InputPasswordFragment.newInstance();
                liFragment.listener = passwordCallback;
                fragment = liFragment;
                break;
            case SWITCH:
                fragment = SwitchPrivacyFragment.newInstance();
                break;
        }
        return fragment;
    }

    public void onClick(View v) {

    }

    public enum Status {
        PASSWORD,
        SWITCH,
        SET
    }

    /**
     * true means the reset answers matched, so the password screen opens in FORGET status. false
     * means a new question was saved, so the event is reported, a toast is shown and the switch
     * screen follows.
     */
    SetSecretFragment.SecretCallback secretCallback = new SetSecretFragment.SecretCallback() {
        @Override
        public void onResult(boolean isReset) {
            if (isReset) {
                InputPasswordFragment inputPasswordFragment =
                        (InputPasswordFragment) createFragment(Status.PASSWORD);
                inputPasswordFragment.status = InputPasswordFragment.Status.FORGET;

                replaceFragment(R.id.fragment_privacy_container, inputPasswordFragment,
                        inputPasswordFragment.getClass().getSimpleName());
            } else {
                StatsReporter.onEvent("lsbr_safecd_success");
                ToastUtils.show(PrivacyActivity.this, R.string.privacy_v2_msg_set_secret_success);
                BaseFragment fragment = createFragment(Status.SWITCH);
                replaceFragment(R.id.fragment_privacy_container, fragment,
                        fragment.getClass().getSimpleName());
            }
        }
    };

    /**
     * SET_SECRET leads to the secret-question setup, and every other status goes straight to the
     * switch screen; RESET shows a success toast first.
     */
    InputPasswordFragment.PasswordStatusListener passwordCallback = new InputPasswordFragment.PasswordStatusListener() {
        @Override
        public void onStatusChanged(InputPasswordFragment.Status status) {
            BaseFragment fragment;
            if (status == InputPasswordFragment.Status.SET_SECRET) {
                fragment = createFragment(Status.SET);
            } else {
                if (status == InputPasswordFragment.Status.RESET) {
                    ToastUtils.show(PrivacyActivity.this, R.string.privacy_v2_msg_reset_password_success);
                }
                fragment = createFragment(Status.SWITCH);
            }
            replaceFragment(R.id.fragment_privacy_container, fragment,
                    fragment.getClass().getSimpleName());
        }

        // Opens the secret screen in RESET mode, so the answers are checked against the stored
        // question rather than overwriting it.
        @Override
        public void onForgetPassword() {
            SetSecretFragment fragment = (SetSecretFragment) createFragment(Status.SET);
            fragment.mode = SetSecretFragment.Status.RESET;
            replaceFragment(R.id.fragment_privacy_container, fragment,
                    fragment.getClass().getSimpleName());
        }
    };
}
