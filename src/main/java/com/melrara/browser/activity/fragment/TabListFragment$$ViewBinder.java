package com.melrara.browser.activity.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

/**
 * Binds the views of TabListFragment by id; findRequiredView throws if one is missing.
 */
public class TabListFragment$$ViewBinder<T extends TabListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view_tab_list_bg, "field 'view_tab_list_bg' and method 'onClick'");
        target.view_tab_list_bg = finder.castView(view, R.id.view_tab_list_bg, "field 'view_tab_list_bg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_tab_container, "field 'll_tab_container'");
        target.ll_tab_container = finder.castView(view, R.id.ll_tab_container, "field 'll_tab_container'");
        view = finder.findRequiredView(source, R.id.tv_tab_default_mode, "field 'tv_tab_default_mode' and method 'onClick'");
        target.tv_tab_default_mode = finder.castView(view, R.id.tv_tab_default_mode, "field 'tv_tab_default_mode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_tab_ignore_mode, "field 'tv_tab_ignore_mode' and method 'onClick'");
        target.tv_tab_ignore_mode = finder.castView(view, R.id.tv_tab_ignore_mode, "field 'tv_tab_ignore_mode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_tab_close_all, "field 'tv_tab_close_all' and method 'onClick'");
        target.tv_tab_close_all = finder.castView(view, R.id.tv_tab_close_all, "field 'tv_tab_close_all'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.rv_tab_list, "field 'rv_tab_list'");
        target.rv_tab_list = finder.castView(view, R.id.rv_tab_list, "field 'rv_tab_list'");
        view = finder.findRequiredView(source, R.id.rl_tab_add, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_tab_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.view_tab_list_bg = null;
        target.ll_tab_container = null;
        target.tv_tab_default_mode = null;
        target.tv_tab_ignore_mode = null;
        target.tv_tab_close_all = null;
        target.rv_tab_list = null;
    }
}
