package com.melrara.browser.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

/**
 * Binds the views of AdBlockPopupDialog by id; findRequiredView throws if one is missing.
 */
public class AdBlockPopupDialog$$ViewBinder<T extends AdBlockPopupDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_adblock_pop_1, "field 'mPageAdvCounts'");
        target.mPageAdvCounts = finder.castView(view, R.id.tv_adblock_pop_1, "field 'mPageAdvCounts'");
        view = finder.findRequiredView(source, R.id.tv_adblock_pop_2, "field 'mTotalAdvCounts'");
        target.mTotalAdvCounts = finder.castView(view, R.id.tv_adblock_pop_2, "field 'mTotalAdvCounts'");
        view = finder.findRequiredView(source, R.id.tv_adblock_pop_3, "field 'mAdBlockSwitch'");
        target.mAdBlockSwitch = finder.castView(view, R.id.tv_adblock_pop_3, "field 'mAdBlockSwitch'");
        view = finder.findRequiredView(source, R.id.tv_adblock_pop_4, "field 'mWhiteList' and method 'onClick'");
        target.mWhiteList = finder.castView(view, R.id.tv_adblock_pop_4, "field 'mWhiteList'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_adblock_pop_5, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mPageAdvCounts = null;
        target.mTotalAdvCounts = null;
        target.mAdBlockSwitch = null;
        target.mWhiteList = null;
    }
}
