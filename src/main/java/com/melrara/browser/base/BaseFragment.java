/*
 * Base fragment. It inflates getLayoutId, binds views with ButterKnife, calls initView, and then
 * calls initData once the activity exists. It registers with EventBus in onCreateView and
 * unregisters in onDestroy. It hides itself on broadcast hide events whose message matches its
 * class name (EVT_GLOBAL_HIDE_TARGET) or differs from it (EVT_GLOBAL_HIDE_OTHERS); closeFragments
 * posts the first kind. It also styles a status bar placeholder view, hides the soft keyboard when
 * its view is destroyed, and provides the back-press flag and the touch hook that BaseActivity
 * calls.
 */
package com.melrara.browser.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.api.utils.WindowHelper;
import com.melrara.browser.R;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.channel.ChannelHandler;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.EventPoster;
import com.melrara.framework.util.ActivityHelper;
import com.melrara.framework.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment
{
    public UserSettings settings;
    /**
     * Starts true, so handleBackPressed returns true only after a subclass has set this to false.
     */
    protected boolean backNotHandled;
    public String title;

    public BaseFragment() {
        this.settings = UserSettings.getInstance();
        this.backNotHandled = true;
        this.title = "";
    }

    /**
     * clazz must have a public no-argument constructor and must be a BaseFragment subclass.
     * Otherwise the failure is logged and null is returned, so callers must check for null.
     */
    public static BaseFragment createFragment(final Class clazz) {
        BaseFragment baseFragment = null;
        try {
            baseFragment = (BaseFragment) clazz.newInstance();
            return baseFragment;
        } catch (Exception ex) {
            LogUtil.logDebug("BaseFragment newInstance failure...", new Object[0]);
            return baseFragment;
        }
    }

    /**
     * A null handler is ignored.
     */
    protected static void reportChannel(final ChannelHandler handler) {
        if (handler != null) {
            handler.channel_US();
        }
    }

    public abstract int getLayoutId();

    protected abstract void initView(final View view);

    /**
     * BaseActivity.dispatchTouchEvent calls this for every touch while the fragment is in the
     * manager's list. It is empty by default; override it to observe touches.
     */
    protected void onFragmentTouch(final MotionEvent motionEvent) {
    }

    /**
     * Posts one EVT_GLOBAL_HIDE_TARGET event per name. Each registered BaseFragment whose class
     * getName equals that name hides itself, and passing no names posts nothing.
     */
    public static void closeFragments(final String... classNames) {
        if (classNames.length > 0) {
            for (int length = classNames.length, i = 0; i < length; ++i) {
                EventPoster.postEvent(EventConstants.EVT_GLOBAL_HIDE_TARGET, classNames[i], null, null);
            }
        }
    }

    /**
     * White gives the view a white background and a light bar on API 21 and above, and hides the
     * view below 21. Any other color gives setDarkStatusBar on API 23 and above, setLightStatusBar
     * on 21 and 22, and a hidden view below 21. Afterwards, fullscreen without immersive mode
     * hides the view whatever the color and calls setFullScreenStatusBar.
     */
    protected final void applyStatusBar(final View view, final int color) {
        if (color == ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.white)) {
            if (Build.VERSION.SDK_INT < 21) {
                view.setVisibility(View.GONE);
            } else {
                view.setBackgroundColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.white));
                ActivityHelper.setLightStatusBar(this.getActivity());
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            view.setBackgroundColor(color);
            ActivityHelper.setDarkStatusBar(this.getActivity());
        } else if (Build.VERSION.SDK_INT < 21) {
            view.setVisibility(View.GONE);
        } else {
            view.setBackgroundColor(color);
            ActivityHelper.setLightStatusBar(this.getActivity());
        }
        if (UserSettings.getInstance().isFullscreen() && !WindowHelper.isImmersive(this.getActivity().getWindow())) {
            view.setVisibility(View.GONE);
            ActivityHelper.setFullScreenStatusBar(this.getActivity());
        }
    }

    public void hideFragment() {
        if (!this.isHidden()) {
            // commitNowAllowingStateLoss applies the hide synchronously and does not throw if the
            // activity has already saved its state.
            this.getFragmentManager().beginTransaction().hide(this).commitNowAllowingStateLoss();
        }
    }

    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        ScreenUtils.adaptWidth(this.getActivity(), this.getActivity().getApplication());
        this.initData();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The view can be created more than once, but unregistering happens only in onDestroy. The
        // check prevents EventBus from throwing on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        final View inflate = layoutInflater.inflate(this.getLayoutId(), viewGroup, false);
        ButterKnife.bind(this, inflate);
        this.initView(inflate);
        return inflate;
    }

    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ButterKnife.unbind(this);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Skipped while the activity is finishing. When nothing has focus, a new View that is not
        // attached to a window is used, so its window token is null.
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            final Activity activity = this.getActivity();
            final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                View view;
                if ((view = activity.getCurrentFocus()) == null) {
                    view = new View(activity);
                }
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventInfo eventInfo) {
        switch (eventInfo.getId()) {
            default: {
                break;
            }
            case EventConstants.EVT_GLOBAL_HIDE_TARGET: {
                // A null or empty message hides nothing for either event. With a message naming
                // class X, only X hides on EVT_GLOBAL_HIDE_TARGET, while every fragment except X
                // hides on EVT_GLOBAL_HIDE_OTHERS.
                if (!TextUtils.isEmpty(eventInfo.getMsg()) && eventInfo.getMsg().equals(this.getClass().getName())) {
                    this.hideFragment();
                    break;
                }
                break;
            }
            case EventConstants.EVT_GLOBAL_HIDE_OTHERS: {
                if (!TextUtils.isEmpty(eventInfo.getMsg()) && !eventInfo.getMsg().equals(this.getClass().getName())) {
                    this.hideFragment();
                    break;
                }
                break;
            }
        }
    }
    /**
     * Returns true only when backNotHandled was false, and sets it back to true. It starts true, so
     * the first call returns false.
     */
    public boolean handleBackPressed() {
        if (!this.backNotHandled) {
            return this.backNotHandled = true;
        }
        return false;
    }

    /**
     * Called from onActivityCreated after the view has been created; empty by default.
     */
    protected void initData() {
    }

    public void showFragment() {
        if (this.isHidden()) {
            this.getFragmentManager().beginTransaction().show(this).commitNowAllowingStateLoss();
        }
    }
}
