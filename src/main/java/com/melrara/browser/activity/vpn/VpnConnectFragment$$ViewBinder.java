package com.melrara.browser.activity.vpn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class VpnConnectFragment$$ViewBinder<T extends VpnConnectFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fake_status_bar, "field 'fake_status_bar'");
        target.fake_status_bar = finder.castView(view, R.id.fake_status_bar, "field 'fake_status_bar'");
        view = finder.findRequiredView(source, R.id.tbv_vpn_container, "field 'tbv_vpn_container'");
        target.tbv_vpn_container = finder.castView(view, R.id.tbv_vpn_container, "field 'tbv_vpn_container'");
        view = finder.findRequiredView(source, R.id.sw_connect_switch, "field 'sw_connect_switch'");
        target.sw_connect_switch = finder.castView(view, R.id.sw_connect_switch, "field 'sw_connect_switch'");
        view = finder.findRequiredView(source, R.id.iv_connect_switch, "field 'iv_connect_switch'");
        target.iv_connect_switch = finder.castView(view, R.id.iv_connect_switch, "field 'iv_connect_switch'");
        view = finder.findRequiredView(source, R.id.tv_vpn_connect_state, "field 'tv_vpn_connect_state'");
        target.tv_vpn_connect_state = finder.castView(view, R.id.tv_vpn_connect_state, "field 'tv_vpn_connect_state'");
        view = finder.findRequiredView(source, R.id.tv_vpn_connect_speed, "field 'tv_vpn_connect_speed'");
        target.tv_vpn_connect_speed = finder.castView(view, R.id.tv_vpn_connect_speed, "field 'tv_vpn_connect_speed'");
        view = finder.findRequiredView(source, R.id.tv_vpn_connect_server, "field 'tv_vpn_connect_server'");
        target.tv_vpn_connect_server = finder.castView(view, R.id.tv_vpn_connect_server, "field 'tv_vpn_connect_server'");
        view = finder.findRequiredView(source, R.id.viv_indicator, "field 'viv_indicator'");
        target.viv_indicator = finder.castView(view, R.id.viv_indicator, "field 'viv_indicator'");
        view = finder.findRequiredView(source, R.id.rl_vpn_indicator_bg, "field 'rl_vpn_indicator_bg'");
        target.rl_vpn_indicator_bg = finder.castView(view, R.id.rl_vpn_indicator_bg, "field 'rl_vpn_indicator_bg'");
        view = finder.findRequiredView(source, R.id.iv_vpn_indicator, "field 'iv_vpn_indicator'");
        target.iv_vpn_indicator = finder.castView(view, R.id.iv_vpn_indicator, "field 'iv_vpn_indicator'");
        view = finder.findRequiredView(source, R.id.tv_vpn_indicator, "field 'tv_vpn_indicator'");
        target.tv_vpn_indicator = finder.castView(view, R.id.tv_vpn_indicator, "field 'tv_vpn_indicator'");
        view = finder.findRequiredView(source, R.id.tv_vpn_connect_tips, "field 'tv_vpn_connect_tips'");
        target.tv_vpn_connect_tips = finder.castView(view, R.id.tv_vpn_connect_tips, "field 'tv_vpn_connect_tips'");
        view = finder.findRequiredView(source, R.id.ll_select_server, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override public void unbind(T target) {
        target.fake_status_bar = null;
        target.tbv_vpn_container = null;
        target.sw_connect_switch = null;
        target.iv_connect_switch = null;
        target.tv_vpn_connect_state = null;
        target.tv_vpn_connect_speed = null;
        target.tv_vpn_connect_server = null;
        target.viv_indicator = null;
        target.rl_vpn_indicator_bg = null;
        target.iv_vpn_indicator = null;
        target.tv_vpn_indicator = null;
        target.tv_vpn_connect_tips = null;
    }
}
