package com.melrara.browser.activity.search;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

/**
 * Binds the views of InputRecentHolder by id; findRequiredView throws if one is missing.
 */
public class InputRecentAdapter$InputRecentHolder$$ViewBinder<T extends InputRecentAdapter.InputRecentHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_suggestion_item, "field 'tv_suggestion_item'");
        target.tv_suggestion_item = finder.castView(view, R.id.tv_suggestion_item, "field 'tv_suggestion_item'");
        view = finder.findRequiredView(source, R.id.iv_suggestion_item, "field 'iv_suggestion_item'");
        target.iv_suggestion_item = finder.castView(view, R.id.iv_suggestion_item, "field 'iv_suggestion_item'");
    }

    @Override
    public void unbind(T target) {
        target.tv_suggestion_item = null;
        target.iv_suggestion_item = null;
    }
}
