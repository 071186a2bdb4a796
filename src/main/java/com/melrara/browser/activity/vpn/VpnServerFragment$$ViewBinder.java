package com.melrara.browser.activity.vpn;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class VpnServerFragment$$ViewBinder<T extends VpnServerFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fake_status_bar, "field 'fake_status_bar'");
        target.fake_status_bar = finder.castView(view, R.id.fake_status_bar, "field 'fake_status_bar'");
        view = finder.findRequiredView(source, R.id.tbv_vpn_server, "field 'tbv_vpn_server'");
        target.tbv_vpn_server = finder.castView(view, R.id.tbv_vpn_server, "field 'tbv_vpn_server'");
        view = finder.findRequiredView(source, R.id.rv_vpn_server, "field 'rv_vpn_server'");
        target.rv_vpn_server = finder.castView(view, R.id.rv_vpn_server, "field 'rv_vpn_server'");
    }

    @Override public void unbind(T target) {
        target.fake_status_bar = null;
        target.tbv_vpn_server = null;
        target.rv_vpn_server = null;
    }
}
