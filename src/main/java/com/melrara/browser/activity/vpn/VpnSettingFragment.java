/*
 * Shows two VPN preference switches backed by UserSettings. Each is loaded in initView and written
 * back on every click, so there is no separate save step.
 */
package com.melrara.browser.activity.vpn;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Bind;

import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;
import com.melrara.browser.activity.settings.LSettingItem;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.prefs.UserSettings;

public class VpnSettingFragment extends BaseFragment {

    @Bind(R.id.fake_status_bar) View fake_status_bar;
    @Bind(R.id.lsw_auto_open_vpn) LSettingItem lsw_auto_open_vpn;
    @Bind(R.id.lsw_start_app_auto) LSettingItem lsw_start_app_auto;

    public static VpnSettingFragment newInstance() {
        return new VpnSettingFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vpn_setting;
    }

    @Override
    public void initView(View view) {
        applyStatusBar(fake_status_bar, ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.vpn_connect_bg));

        // This switch is read straight from prefs but written through putBoolean. Both paths must
        // keep using "key_limit_page_auto_vpn".
        lsw_auto_open_vpn.setCheckedState(UserSettings.getInstance().prefs.getBoolean("key_limit_page_auto_vpn", false));
        // This switch is read through isStartAppOpenVpn but written with the literal key below, so
        // both must refer to the same stored value.
        lsw_start_app_auto.setCheckedState(UserSettings.getInstance().isStartAppOpenVpn());

        lsw_auto_open_vpn.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean state) {
                UserSettings.getInstance().putBoolean("key_limit_page_auto_vpn", state);
            }
        });
        lsw_start_app_auto.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean state) {
                UserSettings.getInstance().putBoolean("key_start_app_open_vpn", state);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ScreenUtils.adaptHeight(getActivity(), getActivity().getApplication());
    }
}
