package com.melrara.browser.activity.privacy;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class InputPasswordFragment$$ViewBinder<T extends InputPasswordFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pcv_password, "field 'pcv_password'");
        target.pcv_password = finder.castView(view, R.id.pcv_password, "field 'pcv_password'");
        view = finder.findRequiredView(source, R.id.tbv_password, "field 'tbv_password'");
        target.tbv_password = finder.castView(view, R.id.tbv_password, "field 'tbv_password'");
        view = finder.findRequiredView(source, R.id.fake_status_bar, "field 'fake_status_bar'");
        target.fake_status_bar = finder.castView(view, R.id.fake_status_bar, "field 'fake_status_bar'");
        view = finder.findRequiredView(source, R.id.tv_input_password_tips, "field 'tv_input_password_tips'");
        target.tv_input_password_tips = finder.castView(view, R.id.tv_input_password_tips, "field 'tv_input_password_tips'");
        view = finder.findRequiredView(source, R.id.tv_input_password_dec, "field 'tv_input_password_dec'");
        target.tv_input_password_dec = finder.castView(view, R.id.tv_input_password_dec, "field 'tv_input_password_dec'");
        view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tv_forget_password'");
        target.tv_forget_password = finder.castView(view, R.id.tv_forget_password, "field 'tv_forget_password'");
        view = finder.findRequiredView(source, R.id.rl_privacy_setting_v2_dec, "field 'rl_privacy_setting_v2_dec'");
        target.rl_privacy_setting_v2_dec = finder.castView(view, R.id.rl_privacy_setting_v2_dec, "field 'rl_privacy_setting_v2_dec'");
        view = finder.findRequiredView(source, R.id.tv_forget_password, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override public void unbind(T target) {
        target.pcv_password = null;
        target.tbv_password = null;
        target.fake_status_bar = null;
        target.tv_input_password_tips = null;
        target.tv_input_password_dec = null;
        target.tv_forget_password = null;
        target.rl_privacy_setting_v2_dec = null;
    }
}
