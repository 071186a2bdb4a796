package com.melrara.browser.view.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class SettingItemDetailDialog$$ViewBinder<T extends SettingItemDetailDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_setting_item_more_detail, "field 'tv_setting_item_detail'");
        target.tv_setting_item_detail = finder.castView(view, R.id.tv_setting_item_more_detail, "field 'tv_setting_item_detail'");
    }

    @Override public void unbind(T target) {
        target.tv_setting_item_detail = null;
    }
}
