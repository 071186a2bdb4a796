package com.melrara.browser.view.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

/**
 * Binds the views of DialogViewHolder by id; findRequiredView throws if one is missing.
 */
public class CustomDialog$DialogViewHolder$$ViewBinder<T extends CustomDialog.DialogViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_dialog_item, "field 'iv_dialog_item'");
        target.iv_dialog_item = finder.castView(view, R.id.iv_dialog_item, "field 'iv_dialog_item'");
        view = finder.findRequiredView(source, R.id.tv_dialog_item, "field 'tv_dialog_item'");
        target.tv_dialog_item = finder.castView(view, R.id.tv_dialog_item, "field 'tv_dialog_item'");
    }

    @Override
    public void unbind(T target) {
        target.iv_dialog_item = null;
        target.tv_dialog_item = null;
    }
}
