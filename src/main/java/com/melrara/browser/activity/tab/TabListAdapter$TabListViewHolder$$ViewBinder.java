package com.melrara.browser.activity.tab;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

/**
 * Binds the views of TabListViewHolder by id; findRequiredView throws if one is missing.
 */
public class TabListAdapter$TabListViewHolder$$ViewBinder<T extends TabListAdapter.TabListViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab_item_close, "field 'tab_item_close'");
        target.tab_item_close = finder.castView(view, R.id.tab_item_close, "field 'tab_item_close'");
        view = finder.findRequiredView(source, R.id.iv_tab_item_close, "field 'iv_tab_item_close'");
        target.iv_tab_item_close = finder.castView(view, R.id.iv_tab_item_close, "field 'iv_tab_item_close'");
        view = finder.findRequiredView(source, R.id.tv_tab_item, "field 'tv_tab_item'");
        target.tv_tab_item = finder.castView(view, R.id.tv_tab_item, "field 'tv_tab_item'");
        view = finder.findRequiredView(source, R.id.ll_tab_list_item, "field 'll_tab_list_item'");
        target.ll_tab_list_item = finder.castView(view, R.id.ll_tab_list_item, "field 'll_tab_list_item'");
    }

    @Override
    public void unbind(T target) {
        target.tab_item_close = null;
        target.iv_tab_item_close = null;
        target.tv_tab_item = null;
        target.ll_tab_list_item = null;
    }
}
