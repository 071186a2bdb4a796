package com.melrara.browser.activity.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

/**
 * Binds the views of TabCardFragment by id; findRequiredView throws if one is missing.
 */
public class TabCardFragment$$ViewBinder<T extends TabCardFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rdb_tab_delete, "field 'rdb_tab_delete' and method 'onClick'");
        target.rdb_tab_delete = finder.castView(view, R.id.rdb_tab_delete, "field 'rdb_tab_delete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_tab_root, "field 'rl_tab_root'");
        target.rl_tab_root = finder.castView(view, R.id.rl_tab_root, "field 'rl_tab_root'");
        view = finder.findRequiredView(source, R.id.colorView, "field 'colorView'");
        target.colorView = finder.castView(view, R.id.colorView, "field 'colorView'");
        view = finder.findRequiredView(source, R.id.ll_tab_title, "field 'll_tab_title'");
        target.ll_tab_title = finder.castView(view, R.id.ll_tab_title, "field 'll_tab_title'");
        view = finder.findRequiredView(source, R.id.ll_tab_ignore_mode, "field 'll_tab_ignore_mode' and method 'onClick'");
        target.ll_tab_ignore_mode = finder.castView(view, R.id.ll_tab_ignore_mode, "field 'll_tab_ignore_mode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_tab_default_mode, "field 'll_tab_default_mode' and method 'onClick'");
        target.ll_tab_default_mode = finder.castView(view, R.id.ll_tab_default_mode, "field 'll_tab_default_mode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.recycleViewPager, "field 'recyclerViewPager'");
        target.recyclerViewPager = finder.castView(view, R.id.recycleViewPager, "field 'recyclerViewPager'");
        view = finder.findRequiredView(source, R.id.rl_tab_add, "field 'rl_tab_add' and method 'onClick'");
        target.rl_tab_add = finder.castView(view, R.id.rl_tab_add, "field 'rl_tab_add'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_ignore_dec, "field 'tv_ignore_dec'");
        target.tv_ignore_dec = finder.castView(view, R.id.tv_ignore_dec, "field 'tv_ignore_dec'");
        view = finder.findRequiredView(source, R.id.rl_tab_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.rdb_tab_delete = null;
        target.rl_tab_root = null;
        target.colorView = null;
        target.ll_tab_title = null;
        target.ll_tab_ignore_mode = null;
        target.ll_tab_default_mode = null;
        target.recyclerViewPager = null;
        target.rl_tab_add = null;
        target.tv_ignore_dec = null;
    }
}
