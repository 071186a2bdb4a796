package com.melrara.browser.activity.bookmark;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class FavoriteHistoryActivity$$ViewBinder<T extends FavoriteHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager_sliding_tab, "field 'mCustomHorizontalScrollView'");
        target.mCustomHorizontalScrollView = finder.castView(view, R.id.pager_sliding_tab, "field 'mCustomHorizontalScrollView'");
        view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.afh_history_delete, "field 'mDeleteHistory' and method 'onClick'");
        target.mDeleteHistory = finder.castView(view, R.id.afh_history_delete, "field 'mDeleteHistory'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.favorite_bottom, "field 'mFavoriteBottom'");
        target.mFavoriteBottom = finder.castView(view, R.id.favorite_bottom, "field 'mFavoriteBottom'");
        view = finder.findRequiredView(source, R.id.afh_bottom, "field 'mBottomParent'");
        target.mBottomParent = finder.castView(view, R.id.afh_bottom, "field 'mBottomParent'");
        view = finder.findRequiredView(source, R.id.favorite_bottom_delete, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.favorite_bottom_done, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.afh_back_img, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override public void unbind(T target) {
        target.mCustomHorizontalScrollView = null;
        target.mViewPager = null;
        target.mDeleteHistory = null;
        target.mFavoriteBottom = null;
        target.mBottomParent = null;
    }
}
