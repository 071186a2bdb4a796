/*
 * Hosts the VPN screens in one container. It starts with the connect fragment and swaps in the
 * server or settings fragment when the connect fragment reports a choice through its listener.
 * Each swap builds a new fragment instance and replaces the container's content under a tag equal
 * to that fragment's simple class name.
 */
package com.melrara.browser.activity.vpn;

import android.os.Bundle;

import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;

public class VPNContainerActivity extends BaseActivity {

    co.allconnected.lib.model.VpnServer vpnListener = null;

    VpnConnectFragment connectFragment;
    VpnServerFragment serverFragment;
    VpnSettingFragment settingFragment;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_vpn_container;
    }

    @Override
    public final void initViews() {
        connectFragment = VpnConnectFragment.newInstance();
        // The listener is assigned before the fragment is placed, so callbacks never find it null.
        // connectFragmentListener is set by a field initializer, so it already exists when
        // initViews runs.
        connectFragment.listener = connectFragmentListener;
        replaceFragment(R.id.fragment_container, connectFragment, VpnConnectFragment.class.getSimpleName());

    }

    VpnConnectFragment.VpnConnectListener connectFragmentListener = new VpnConnectFragment.VpnConnectListener() {

        @Override
        public final void onSelectServer() {
            serverFragment = VpnServerFragment.newInstance();
            replaceFragment(R.id.fragment_container, serverFragment, VpnServerFragment.class.getSimpleName());
        }

        @Override
        public final void onMoreClick() {
            settingFragment = VpnSettingFragment.newInstance();
            replaceFragment(R.id.fragment_container, settingFragment, VpnSettingFragment.class.getSimpleName());
        }
    };

    @Override
    public final boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adaptHeight runs after the base onCreate, and onDestroy later calls adaptWidth after the
        // base onDestroy.
        ScreenUtils.adaptHeight(this, getApplication());
    }

    @Override
    public void onDestroy() {
        connectFragment = null;
        connectFragment = null;
        super.onDestroy();
        ScreenUtils.adaptWidth(this, getApplication());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
