/*
 * Top level of the settings screen, wiring seven LSettingItem rows to actions when initView runs.
 * Every tap first reports a stats event. It then either starts an activity (general settings,
 * feedback, clearing data) or asks the SettingItemListener navigator to switch pages using a
 * string key. A debug-menu event received through onEvent also navigates, and the event is then
 * passed to the base class.
 */
package com.melrara.browser.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.pubparams.StatsReporter;

public class MainSettingFragment extends BaseFragment {
    @Bind(R.id.common_setting)
    LSettingItem comm_setting;

    @Bind(R.id.privacy_setting)
    LSettingItem privacy_setting;

    @Bind(R.id.download_setting)
    LSettingItem download_setting;

    @Bind(R.id.feedback)
    LSettingItem feedback_setting;

    @Bind(R.id.about)
    LSettingItem about_setting;

    @Bind(R.id.adblock)
    LSettingItem adblock_setting;

    @Bind(R.id.clear_setting)
    LSettingItem clear_setting;

    /**
     * Never assigned in this class. The host must set it before a navigating row is tapped or the
     * debug event arrives, because navigateTo is called on it without a null check.
     */
    SettingItemListener navigator = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView(View view) {
        // Every handler here ignores isChecked; any call to click triggers the action.
        comm_setting.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                // Each handler reports before acting, so the event is recorded even if starting
                // the activity or navigating fails.
                StatsReporter.report("lsbr_setttings_normal");
                Intent intent=new Intent();
                intent.setClass(getContext(), GenericSettingActivity.class);
                startActivity(intent);
            }
        });

        adblock_setting.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                StatsReporter.report("lsbr_setttings_ad");
                // The string keys passed to navigateTo are interpreted by the navigator, not here.
                navigator.navigateTo("4");
            }
        });

        privacy_setting.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                StatsReporter.report("lsbr_settings_priset");
                navigator.navigateTo("3");
            }
        });
        download_setting.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                StatsReporter.report("lsbr_settings_dlset");
                navigator.navigateTo("2");
            }
        });
        feedback_setting.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                StatsReporter.report("lsbr_setttings_feedback");
                Intent intent=new Intent();
                intent.setClass(getContext(), FeedbackActivity.class);
                startActivity(intent);
            }
        });

        about_setting.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                StatsReporter.report("lsbr_setttings_about");
                navigator.navigateTo("5");
            }
        });

        clear_setting.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                StatsReporter.report("lsbr_setttings_cache");
                Intent intent=new Intent();
                intent.setClass(getContext(), ClearDataActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onEvent(EventInfo e) {
        // Only the debug-menu event is handled here; every event, this one included, still goes to
        // super.onEvent afterwards.
        if (e.getId() == EventConstants.EVT_FUNCTION_SHOW_DEBUG_MENU) {
            navigator.navigateTo("6");
        }
        super.onEvent(e);
    }
}
