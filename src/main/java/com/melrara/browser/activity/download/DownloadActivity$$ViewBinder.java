package com.melrara.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class DownloadActivity$$ViewBinder<T extends DownloadActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.download_back_img, "field 'mBackImage'");
        target.mBackImage = finder.castView(view, R.id.download_back_img, "field 'mBackImage'");
        view = finder.findRequiredView(source, R.id.download_pager_sliding_tab, "field 'mCustomHorizontalScrollView'");
        target.mCustomHorizontalScrollView = finder.castView(view, R.id.download_pager_sliding_tab, "field 'mCustomHorizontalScrollView'");
        view = finder.findRequiredView(source, R.id.iv_delete, "field 'mDeleteImage'");
        target.mDeleteImage = finder.castView(view, R.id.iv_delete, "field 'mDeleteImage'");
        view = finder.findRequiredView(source, R.id.download_pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.download_pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.download_back_img, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_delete, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override public void unbind(T target) {
        target.mBackImage = null;
        target.mCustomHorizontalScrollView = null;
        target.mDeleteImage = null;
        target.mViewPager = null;
    }
}
