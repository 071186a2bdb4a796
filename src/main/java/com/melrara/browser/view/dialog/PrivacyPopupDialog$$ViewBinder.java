package com.melrara.browser.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class PrivacyPopupDialog$$ViewBinder<T extends PrivacyPopupDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_privacy_v2_pop_3, "field 'tv_privacy_v2_pop_3'");
        target.tv_privacy_v2_pop_3 = finder.castView(view, R.id.tv_privacy_v2_pop_3, "field 'tv_privacy_v2_pop_3'");
        view = finder.findRequiredView(source, R.id.tv_privacy_v2_pop_1, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_privacy_v2_pop_2, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_privacy_v2_pop_3, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override public void unbind(T target) {
        target.tv_privacy_v2_pop_3 = null;
    }
}
