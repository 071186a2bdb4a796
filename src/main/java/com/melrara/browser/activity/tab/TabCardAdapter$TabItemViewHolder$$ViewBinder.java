package com.melrara.browser.activity.tab;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

/**
 * Binds the views of TabItemViewHolder by id; findRequiredView throws if one is missing.
 */
public class TabCardAdapter$TabItemViewHolder$$ViewBinder<T extends TabCardAdapter.TabItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rlayout_tab_item, "field 'rlayout_tab_item'");
        target.rlayout_tab_item = finder.castView(view, R.id.rlayout_tab_item, "field 'rlayout_tab_item'");
        view = finder.findRequiredView(source, R.id.iv_tab_item, "field 'iv_tab_item'");
        target.iv_tab_item = finder.castView(view, R.id.iv_tab_item, "field 'iv_tab_item'");
        view = finder.findRequiredView(source, R.id.tv_tab_title, "field 'tv_tab_title'");
        target.tv_tab_title = finder.castView(view, R.id.tv_tab_title, "field 'tv_tab_title'");
        view = finder.findRequiredView(source, R.id.fl_tab_close, "field 'fl_tab_close'");
        target.fl_tab_close = finder.castView(view, R.id.fl_tab_close, "field 'fl_tab_close'");
    }

    @Override
    public void unbind(T target) {
        target.rlayout_tab_item = null;
        target.iv_tab_item = null;
        target.tv_tab_title = null;
        target.fl_tab_close = null;
    }
}
