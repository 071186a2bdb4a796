package com.melrara.browser.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

/**
 * Binds the views of CustomDialog by id; findRequiredView throws if one is missing.
 */
public class CustomDialog$$ViewBinder<T extends CustomDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fl_dialog_container, "field 'fl_dialog_container'");
        target.fl_dialog_container = finder.castView(view, R.id.fl_dialog_container, "field 'fl_dialog_container'");
        view = finder.findRequiredView(source, R.id.layout_dialog_button, "field 'layout_dialog_button'");
        target.layout_dialog_button = finder.castView(view, R.id.layout_dialog_button, "field 'layout_dialog_button'");
        view = finder.findRequiredView(source, R.id.ll_content_container, "field 'll_content_container'");
        target.ll_content_container = finder.castView(view, R.id.ll_content_container, "field 'll_content_container'");
        view = finder.findRequiredView(source, R.id.tv_dialog_cancle, "field 'tv_dialog_cancle' and method 'onClick'");
        target.tv_dialog_cancle = finder.castView(view, R.id.tv_dialog_cancle, "field 'tv_dialog_cancle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_dialog_confirm, "field 'tv_dialog_confirm' and method 'onClick'");
        target.tv_dialog_confirm = finder.castView(view, R.id.tv_dialog_confirm, "field 'tv_dialog_confirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.rv_dialog, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.rv_dialog, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.tv_dialog_message, "field 'tv_dialog_message'");
        target.tv_dialog_message = finder.castView(view, R.id.tv_dialog_message, "field 'tv_dialog_message'");
        view = finder.findRequiredView(source, R.id.tv_dialog_neutral, "field 'tv_dialog_neutral' and method 'onClick'");
        target.tv_dialog_neutral = finder.castView(view, R.id.tv_dialog_neutral, "field 'tv_dialog_neutral'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_dialog_title, "field 'tv_dialog_title'");
        target.tv_dialog_title = finder.castView(view, R.id.tv_dialog_title, "field 'tv_dialog_title'");
    }

    @Override
    public void unbind(T target) {
        target.fl_dialog_container = null;
        target.layout_dialog_button = null;
        target.ll_content_container = null;
        target.tv_dialog_cancle = null;
        target.tv_dialog_confirm = null;
        target.recyclerView = null;
        target.tv_dialog_message = null;
        target.tv_dialog_neutral = null;
        target.tv_dialog_title = null;
    }
}
