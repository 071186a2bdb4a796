/*
 * Base activity for subclasses. Before the context is attached it applies the saved language;
 * onCreate then sets the layout from getLayoutId, binds views, calls initViews, styles the status
 * bar for privacy or normal mode, and applies the fullscreen setting. It is registered with the
 * default EventBus from onCreate until onDestroy, and on the main thread it reacts to events that
 * request VPN authorization, switch privacy mode or toggle fullscreen. VPN authorization runs from
 * onEvent, which starts the supplied Intent with request code 1000, to onActivityResult, which
 * either starts VpnConnectService or stops it and posts an auth error event. Every touch is
 * offered first to the BaseFragments the support fragment manager holds.
 */
package com.melrara.browser.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.Window;

import butterknife.ButterKnife;

import com.melrara.api.utils.ScreenUtils;
import com.melrara.api.utils.WindowHelper;
import com.melrara.browser.ChangeLanguageHelper;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.service.VpnConnectService;
import com.melrara.browser.utils.EventPoster;
import com.melrara.framework.util.ActivityHelper;
import com.melrara.framework.util.LogUtil;
import com.melrara.permission.PermissionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * The shared UserSettings instance, fetched once in the constructor. onCreate and the
     * fullscreen event read isFullscreen from it.
     */
    public UserSettings settings;
    /**
     * Set to true at the start of onDestroy, before the superclass teardown runs, so code holding
     * a reference to this activity can tell it is being destroyed.
     */
    public boolean destroyed;

    public BaseActivity() {
        this.settings = UserSettings.getInstance();
    }

    /**
     * The back stack entry is added only when getFragments() already lists at least one fragment.
     * Placing the first fragment therefore takes a shorter path than later ones.
     */
    public final void replaceFragment(final int containerId, final BaseFragment baseFragment, final String tag) {
        final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (this.getSupportFragmentManager().getFragments().size() > 0) {
            transaction.addToBackStack(tag);
        }
        transaction.replace(containerId, baseFragment, tag);
        transaction.commit();
    }

    protected void attachBaseContext(final Context context) {
        // On API 24 and above the language is applied by wrapping the context that is passed to
        // the superclass. Older versions instead call updateLanguage on the context itself and
        // attach it unwrapped.
        if (Build.VERSION.SDK_INT >= 24) {
            super.attachBaseContext(ChangeLanguageHelper.wrapContext(context));
        } else {
            ChangeLanguageHelper.updateLanguage(context);
            super.attachBaseContext(context);
        }
    }

    /**
     * The layout resource that onCreate passes to setContentView. Subclasses must return a valid
     * layout id.
     */
    public abstract int getLayoutId();

    /**
     * Called once from onCreate after setContentView and ButterKnife.bind, so bound view fields
     * are ready here. Status bar and fullscreen setup run after it and can override window changes
     * made here.
     */
    protected abstract void initViews();

    /**
     * Each BaseFragment listed by getFragments() sees every touch before normal dispatch. Failures are logged
     * and swallowed, so the activity always still receives the event.
     */
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        try {
            final FragmentManager fragmentManager = this.getSupportFragmentManager();
            if (fragmentManager.getFragments() != null) {
                for (final Fragment fragment : fragmentManager.getFragments()) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).onFragmentTouch(motionEvent);
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
        // super is called last whatever the fragments did, and its result is returned. Fragments
        // therefore observe touches but cannot consume them.
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Subclasses that return true get a transparent status bar in onCreate. This does not happen
     * when fullscreen is on and the window is not immersive.
     */
    protected boolean isStatusBarTransparent() {
        return false;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1000 is the activity started for event 2026
        if (requestCode == 1000) {
            // -1 is Activity.RESULT_OK, meaning the request was granted, so the service starts
            // with lastConnectState as its from extra. Any other result, including a cancel, stops
            // the service, sets connectState to -1 and posts the auth error event.
            if (resultCode == -1) {
                final Intent serviceIntent = new Intent(this, VpnConnectService.class);
                serviceIntent.putExtra("from", VpnConnectService.lastConnectState);
                this.startService(serviceIntent);
            } else {
                this.stopService(new Intent(this, VpnConnectService.class));
                VpnConnectService.connectState = -1;
                EventPoster.postEvent(EventConstants.EVT_FUNCTION_VPN_AUTH_ERROR, null, null, null);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.adaptWidth(this, this.getApplication());
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, which locks every subclass to portrait.
        this.setRequestedOrientation(1);
        // Registration happens before setContentView and initViews, so events posted during setup
        // reach onEvent. The check avoids the exception EventBus throws if a subclass already
        // registered this object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.setContentView(this.getLayoutId());
        ButterKnife.bind(this);
        this.getWindow().getDecorView().getRootView();

        this.initViews();
        // On API 23 and above, privacy mode gets the privacy color with setDarkStatusBar and
        // normal mode gets white with setLightStatusBar. On API 21 and 22 only the color depends
        // on the mode, and setLightStatusBar is always called. Below API 21 the status bar is left
        // untouched.
        if (Build.VERSION.SDK_INT >= 23) {
            if (GlobalConfig.isPrivacyMode()) {
                ActivityHelper.setStatusBarColorWithAlpha(this, this.getResources().getColor(R.color.privacy_theme_color), 0);
                ActivityHelper.setDarkStatusBar(this);
            } else {
                ActivityHelper.setStatusBarColorWithAlpha(this, this.getResources().getColor(R.color.white), 0);
                ActivityHelper.setLightStatusBar(this);
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            if (GlobalConfig.isPrivacyMode()) {
                ActivityHelper.setStatusBarColorWithAlpha(this, this.getResources().getColor(R.color.privacy_theme_color), 0);
            } else {
                ActivityHelper.setStatusBarColor(this, this.getResources().getColor(R.color.white));
            }
            ActivityHelper.setLightStatusBar(this);
        }
        final Window window = this.getWindow();
        boolean fullScreen = false;
        // Fullscreen applies only when the setting is on and the window is not already immersive.
        // For example, with the setting on and the window immersive this gives false, so
        // setFullScreen(this, false) is called.
        if (this.settings.isFullscreen() && !WindowHelper.isImmersive(window)) {
            fullScreen = true;
        }
        ScreenUtils.setFullScreen(this, fullScreen);
        // The transparent bar is used only when the rule above did not force fullscreen. A
        // subclass that wants a transparent bar, with fullscreen on and no immersive mode, keeps
        // the colored bar.
        if (this.isStatusBarTransparent() && (!UserSettings.getInstance().isFullscreen() || WindowHelper.isImmersive(this.getWindow()))) {
            if (Build.VERSION.SDK_INT >= 24) {
                ActivityHelper.setTranslucentStatusBar(this, 0);
            } else if (Build.VERSION.SDK_INT >= 21) {
                ActivityHelper.setTransparentStatusBar(this);
            }
        }
    }

    public void onDestroy() {
        this.destroyed = true;
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ButterKnife.unbind(this);
    }

    /**
     * EventBus delivers this method on the main thread, so UI calls here are allowed. Any id not
     * listed returns at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventInfo eventInfo) {
        final int id = eventInfo.getId();
        switch (id) {
            default: {
                return;
            }
            case EventConstants.EVT_FUNCTION_VPN_AUTH: {
                try {
                    // Event 2026 must carry an Intent. Anything else is ignored, and a missing
                    // target activity is handled like a result other than RESULT_OK.
                    if (eventInfo.getObj() != null && eventInfo.getObj() instanceof Intent) {
                        this.startActivityForResult((Intent) eventInfo.getObj(), 1000);
                    }
                    return;
                } catch (ActivityNotFoundException ex) {
                    this.stopService(new Intent(this, VpnConnectService.class));
                    VpnConnectService.connectState = -1;
                    EventPoster.postEvent(EventConstants.EVT_FUNCTION_VPN_AUTH_ERROR, null, null, null);
                    return;
                }
            }
            // Repeats the status bar styling from onCreate, so an activity that is already open
            // follows a privacy mode switch without being recreated.
            case EventConstants.EVT_GLOBAL_SWITCH_PRIVACY: {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (GlobalConfig.isPrivacyMode()) {
                        ActivityHelper.setStatusBarColorWithAlpha(this, this.getResources().getColor(R.color.privacy_theme_color), 0);
                        ActivityHelper.setDarkStatusBar(this);
                        return;
                    }
                    ActivityHelper.setStatusBarColorWithAlpha(this, this.getResources().getColor(R.color.white), 0);
                    ActivityHelper.setLightStatusBar(this);
                    return;
                }
                else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (GlobalConfig.isPrivacyMode()) {
                            ActivityHelper.setStatusBarColorWithAlpha(this, this.getResources().getColor(R.color.privacy_theme_color), 0);
                        } else {
                            ActivityHelper.setStatusBarColor(this, this.getResources().getColor(R.color.white));
                        }
                        ActivityHelper.setLightStatusBar(this);
                        return;
                    }
                    return;
                }
            }
            case EventConstants.EVT_FUNCTION_FULLSCREEN: {
                // Uses the same rule as onCreate, but reads the setting at the moment the event
                // arrives.
                ScreenUtils.setFullScreen(this, this.settings.isFullscreen() && !WindowHelper.isImmersive(this.getWindow()));
            }
        }
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // PermissionManager gets the permissions and grant results without the request code. The
        // superclass call then dispatches the result as usual.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }
}
