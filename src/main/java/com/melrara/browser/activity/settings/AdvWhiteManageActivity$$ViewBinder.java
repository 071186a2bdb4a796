package com.melrara.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class AdvWhiteManageActivity$$ViewBinder<T extends AdvWhiteManageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.adv_white_manage_feedback, "field 'tbv_feedback'");
        target.tbv_feedback = finder.castView(view, R.id.adv_white_manage_feedback, "field 'tbv_feedback'");
        view = finder.findRequiredView(source, R.id.dv_white_manage_listview, "field 'listview'");
        target.listview = finder.castView(view, R.id.dv_white_manage_listview, "field 'listview'");
        view = finder.findRequiredView(source, R.id.dv_white_manage_bottom_base, "field 'mBottomParent'");
        target.mBottomParent = finder.castView(view, R.id.dv_white_manage_bottom_base, "field 'mBottomParent'");
        view = finder.findRequiredView(source, R.id.dv_white_manage_empty, "field 'emptyTextView'");
        target.emptyTextView = finder.castView(view, R.id.dv_white_manage_empty, "field 'emptyTextView'");
        view = finder.findRequiredView(source, R.id.dv_white_manage_bottom_delete, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.dv_white_manage_bottom_done, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override public void unbind(T target) {
        target.tbv_feedback = null;
        target.listview = null;
        target.mBottomParent = null;
        target.emptyTextView = null;
    }
}
