/*
 * Builds the About settings screen: it shows the installed version, runs an update check behind a
 * progress dialog, shares a download link, and opens the description and terms pages. initView
 * reads the package info first, because both the version label and the share link use the values
 * it stores. A check creates the dialog and UpdateManager lazily, and updateCallback then closes
 * the dialog and turns the result code into a toast. The developer-mode item starts from the
 * stored setting in initView, can be switched on by fast taps on the icon, and is refreshed by
 * onEvent when a mode-change event arrives.
 */
package com.melrara.browser.activity.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belvodor.http.BelvodorLog;
import com.belvodor.http.Callback;
import com.belvodor.material.MaterialProgressDialog;
import com.belvodor.widget.ToastHelper;
import com.elbebex.core.MobEvent;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.Constants;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.update.bean.UpdateInfo;
import com.melrara.browser.update.upgrade.UpdateManager;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.utils.EventPoster;
import com.melrara.framework.util.ApkUtils;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;

public class AboutFragment extends BaseFragment {

    @Bind(R.id.update)
    LSettingItem update_setting;

    @Bind(R.id.app_description)
    LSettingItem description;

    @Bind(R.id.version)
    TextView mVersionInfo;
    /**
     * Prefixed with "v" in initView, and stays null if the package lookup fails.
     */
    private String versionName;

    @Bind(R.id.share_to_friends)
    LSettingItem share_to_friends;

    @Bind(R.id.headimage)
    ImageView mAppIcon;

    @Bind(R.id.developermode)
    LSettingItem mDevMode;

    @Bind(R.id.software_service)
    TextView software_service;

    @Bind(R.id.privacy_guide)
    TextView privacy_guide;

    /**
     * Created on the first update click and reused by later checks.
     */
    UpdateManager updateChecker;

    /**
     * Filled from PackageInfo in initView and later formatted into the share link.
     */
    String packageName;
    @Bind(R.id.layout_user_privacy)
    RelativeLayout privacy_container;

    /**
     * Exists only while a check runs: it is created on click and nulled by updateCallback, so each
     * check gets a fresh dialog.
     */
    MaterialProgressDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void initView(View view) {
        // Looks up this app's own package with flags 0. On NameNotFoundException both fields keep
        // their earlier values, and the label shows whatever versionName holds.
        Activity mActivity = getActivity();
        PackageManager packageManager = mActivity.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = "v" + packageInfo.versionName;
            packageName = packageInfo.packageName;
            System.out.println("当前app版本号为：" + versionName);
            System.out.println("当前app版appPackName为：" + packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mVersionInfo.setText(versionName);

        update_setting.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {
                LogUtil.logDebug("check update");
                if (loadingDialog == null) {
                    loadingDialog = new MaterialProgressDialog(getContext());
                    String label = getString(R.string.pull_to_refresh_footer_refreshing_label);
                    // The message text is set only when the dialog style is not 1.
                    if (loadingDialog.style != 1) {
                        loadingDialog.messageView.setText(label);
                    }
                    loadingDialog.setCanceledOnTouchOutside(false);
                    // Touching outside cannot cancel the dialog. Cancelling it another way runs
                    // this empty listener, and the pending check's callback still dismisses and
                    // clears the dialog later.
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                        }
                    });
                }
                loadingDialog.show();
                if (updateChecker == null) {
                    updateChecker = new UpdateManager(getActivity());
                }

                // The result arrives through updateCallback, which must close the dialog shown
                // above.
                updateChecker.checkForUpdate(true, updateCallback);
            }
        });

        description.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {
                Intent intent = new Intent(getContext(), DescriptionActivity.class);
                getContext().startActivity(intent);
            }
        });

        share_to_friends.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {
                // The format receives the package name read in initView.
                String downloadUrl = String.format(Constants.SHARE_URL_FORMAT, packageName);
                CommonUtils.shareText(getContext(), getString(R.string.share_to_friends), downloadUrl);
            }
        });


        // Seven taps on the icon within three seconds turn on developer mode.
        mAppIcon.setOnClickListener(new View.OnClickListener() {
            // A sliding window holding the last seven tap times, oldest first. It starts as zeros,
            // so the check fails until seven real taps are recorded, provided the device has been
            // up for more than three seconds.
            private long[] clickTimes = new long[7];

            @Override
            public void onClick(View v) {
                // Shifts every entry one slot left, dropping the oldest, so the current tap can be
                // written into the last slot.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // The oldest of the seven taps must lie within 3000 ms of now. Example: taps at
                // 1000, 1400, ... 3400 ms leave clickTimes[0]=1000, and 1000 >= 3400-3000=400, so
                // it triggers. Each further tap triggers again while the window still holds.
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 3000)) {
                    ToastUtils.show(getActivity(), ResourceUtils.getResources().getString(R.string.dev_open_developer_mode));
                    mDevMode.setVisibility(View.VISIBLE);
                    UserSettings.getInstance().setDevMode(true);
                }
            }
        });

        // Reflects the stored mode when the view is created. The click listener is attached only
        // when the mode is on; onEvent repeats the same logic for later changes.
        if (UserSettings.getInstance().isDevMode()) {
            mDevMode.setVisibility(View.VISIBLE);
            mDevMode.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
                @Override
                public void click(boolean checked) {
                    EventPoster.postEvent(EventConstants.EVT_FUNCTION_SHOW_DEBUG_MENU, null, null, null);
                }
            });
        } else {
            mDevMode.setVisibility(View.GONE);
        }

        software_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AboutTermsActivity.class);
                // AboutTermsActivity reads this "target" extra to pick its page, recognising
                // "software" and "privacy".
                intent.putExtra("target", "software");
                getContext().startActivity(intent);
            }
        });
        privacy_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AboutTermsActivity.class);
                intent.putExtra("target", "privacy");
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEvent(EventInfo event) {
        // Reacts only to the mode-change event. Turning the mode on re-registers the click
        // listener, and turning it off also posts the event that hides the debug menu.
        if (event.getId() == EventConstants.EVT_FUNCTION_DEVMODE_CHANGE) {
            if (UserSettings.getInstance().isDevMode()) {
                mDevMode.setVisibility(View.VISIBLE);
                mDevMode.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
                    @Override
                    public void click(boolean checked) {
                        EventPoster.postEvent(EventConstants.EVT_FUNCTION_SHOW_DEBUG_MENU, null, null, null);
                    }
                });
            } else {
                mDevMode.setVisibility(View.GONE);
                EventPoster.postEvent(EventConstants.EVT_FUNCTION_HIDE_DEBUG_MENU, null, null, null);
            }
        }
        // Every event, handled here or not, is still passed to the base class.
        super.onEvent(event);
    }

    Callback updateCallback = new Callback() {
        @Override
        public void run(int errorCode, String msg, final Object result) {
            // Hides and dismisses the dialog and drops the reference, so the next click builds a
            // new one.
            if (loadingDialog != null) {
                loadingDialog.hide();
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            switch (errorCode) {
                // Code 1 carries an UpdateInfo or null in result. A non-null update that survives
                // the check below gets no toast from this callback.
                case 1: {
                    UpdateInfo updateInfo = (UpdateInfo) result;
                    // An update that targets another installed app does not count as an update.
                    if (updateInfo != null) {
                        if (ApkUtils.isPackageInstalled(getContext(), updateInfo.packageName) && !updateInfo.packageName.equals(getContext().getPackageName())) {
                            updateInfo = null;
                        }
                    }

                    // A null result and a rejected other-package update both end here, with the
                    // already-latest toast and a MobEvent record.
                    if (updateInfo == null) {
                        msg = "has no update";
                        BelvodorLog.debug(msg);
                        ToastHelper.show(R.string.settings_version_is_latest);
                        MobEvent.onEvent("update_toast");
                    }
                    break;
                }
                // Codes 11 and 13 differ only in their debug message. They show the same
                // network-error toast as every other unhandled code.
                case 11:
                    msg = "none wifi";
                    BelvodorLog.debug(msg);
                    ToastHelper.show(R.string.settings_version_network_error);
                    break;
                case 13:
                    msg = "time out";
                    BelvodorLog.debug(msg);
                    ToastHelper.show(R.string.settings_version_network_error);
                    break;
                default:
                    ToastHelper.show(R.string.settings_version_network_error);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug("onResume");
    }
}
