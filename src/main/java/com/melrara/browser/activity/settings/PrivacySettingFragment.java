/*
 * Shows three privacy toggles backed by the shared settings object and writes each change straight
 * back under its key. initSettings seeds each row's state and installs its listeners. It runs from
 * initView and again on every onResume, so the rows pick up settings changed elsewhere. Two rows
 * are inverted: the external-app and popup-window rows show the negation of the stored flag and
 * store the negation of the new state.
 */
package com.melrara.browser.activity.settings;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.view.dialog.SettingItemDetailDialog;

public class PrivacySettingFragment extends BaseFragment {
    @Bind(R.id.dnt_setting)
    LSettingItem mDNT;
    @Bind(R.id.external_app)
    LSettingItem mExternalApp;
    @Bind(R.id.disable_popwin)
    LSettingItem mDisablePopWindow;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_privacy_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        initSettings();
    }

    @Override
    public void onEvent(EventInfo e) {
        super.onEvent(e);
    }

    @Override
    public void initView(View view) {
        initSettings();
    }

    /**
     * Each row's state is seeded before its listener is set. On a repeated run, though, the
     * previous listener is still attached, so a changed value makes the row write back the value
     * it just read.
     */
    private void initSettings() {
        mDNT.setCheckedState(settings.isDoNotTrack());
        mDNT.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                settings.putBoolean("doNotTrack", isChecked);
            }
        });

        // Checked means the stored externalapp flag is false. For example, isExternalApp()
        // returning true shows the row unchecked, and checking it stores false.
        mExternalApp.setCheckedState(!settings.isExternalApp());
        mExternalApp.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                settings.putBoolean("externalapp", !isChecked);
            }
        });

        mExternalApp.setOnLSettingItemQueryClick(new LSettingItem.ItemQueryListener() {
            @Override
            public void onQueryClick(View referenceView) {
                String desc = getString(R.string.external_app_description);
                SettingItemDetailDialog dialog = new SettingItemDetailDialog(getActivity(), desc);
                // The dialog is shown relative to the row's left text view, which LSettingItem
                // passes in as referenceView.
                dialog.show(referenceView, 0, 10);
            }
        });

        mDisablePopWindow.setCheckedState(!settings.isNewWindows());
        mDisablePopWindow.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                settings.putBoolean("newwindows", !isChecked);
            }
        });
    }
}
