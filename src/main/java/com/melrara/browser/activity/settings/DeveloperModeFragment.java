/*
 * Developer options screen: each switch starts from the stored setting and writes the new value
 * back on click. Inspect, leak check, load time and force VPN go through dedicated setters, while
 * the dev log switch writes "show_dev_log" directly. The exit button clears inspect, leak check,
 * load time, force VPN and the developer mode flag. It does not touch the dev log flag or refresh
 * the switches shown on screen.
 */
package com.melrara.browser.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.melrara.api.utils.ClipboardUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.EventInfo;
import com.melrara.framework.util.ToastUtils;

public class DeveloperModeFragment extends BaseFragment {
    @Bind(R.id.dev_inspect)
    LSettingItem mDevInspect;
    @Bind(R.id.dev_leak)
    LSettingItem mDevLeak;
    @Bind(R.id.dev_load)
    LSettingItem mDevLoadTime;
    @Bind(R.id.dev_vpn)
    LSettingItem dev_vpn;
    @Bind(R.id.dev_dhid)
    LSettingItem mDevCopyDhid;
    @Bind(R.id.dev_log)
    LSettingItem dev_log;
    @Bind(R.id.exit_devmode)
    TextView mDisableBtn;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_developer_mode;
    }

    @Override
    public final void initView(View view) {
        mDevInspect.setCheckedState(settings.isInspect());
        mDevInspect.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                settings.setInspect(isChecked);
            }
        });

        mDevLeak.setCheckedState(settings.isLeakCanary());
        mDevLeak.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                settings.setLeakCanary(isChecked);
            }
        });

        mDevLoadTime.setCheckedState(settings.isLoadTime());
        mDevLoadTime.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                settings.setLoadTime(isChecked);
            }
        });

        // The text view is made clickable explicitly so it acts as a button.
        mDisableBtn.setClickable(true);
        mDisableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setInspect(false);
                settings.setLeakCanary(false);
                settings.setLoadTime(false);
                settings.setDevMode(false);
                settings.setForceVpn(false);
            }
        });

        // The force VPN state is read straight from prefs under "force_vpn" with a default of
        // false, while clicks store it through setForceVpn.
        dev_vpn.setCheckedState(settings.prefs.getBoolean("force_vpn", false));
        dev_vpn.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                settings.setForceVpn(isChecked);
            }
        });
        // This item is used as a button. Its switch starts off, its summary shows the DHID, and
        // every click copies the DHID to the clipboard and shows a toast, whatever isChecked is.
        mDevCopyDhid.setCheckedState(false);
        mDevCopyDhid.setSummaryText(BrowserApp.getServer().getDHID());
        mDevCopyDhid.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                ClipboardUtils.copyText(BrowserApp.getServer().getDHID());
                ToastUtils.show(getContext(), "DHID复制成功");
            }
        });
        dev_log.setCheckedState(settings.isShowDevLog());
        dev_log.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                settings.putBoolean("show_dev_log", isChecked);
            }
        });
    }

    @Override
    public void onEvent(EventInfo e) {
        super.onEvent(e);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
