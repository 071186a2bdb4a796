package com.melrara.browser.activity.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

/**
 * Binds the views of InputRecentFragment by id; findRequiredView throws if one is missing.
 */
public class InputRecentFragment$$ViewBinder<T extends InputRecentFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_recent, "field 'rv_recent'");
        target.rv_recent = finder.castView(view, R.id.rv_recent, "field 'rv_recent'");
        view = finder.findRequiredView(source, R.id.input_history_delete, "field 'input_history_delete' and method 'onClick'");
        target.input_history_delete = finder.castView(view, R.id.input_history_delete, "field 'input_history_delete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_input_recent, "field 'layout_input_recent'");
        target.layout_input_recent = finder.castView(view, R.id.layout_input_recent, "field 'layout_input_recent'");
        view = finder.findRequiredView(source, R.id.layout_recent_title, "field 'layout_recent_title'");
        target.layout_recent_title = finder.castView(view, R.id.layout_recent_title, "field 'layout_recent_title'");
    }

    @Override
    public void unbind(T target) {
        target.rv_recent = null;
        target.input_history_delete = null;
        target.layout_input_recent = null;
        target.layout_recent_title = null;
    }
}
