package com.melrara.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class DownloadedCategoryPage$$ViewBinder<T extends DownloadedCategoryPage> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.category_pagegridView, "field 'pageGridView'");
        target.pageGridView = finder.castView(view, R.id.category_pagegridView, "field 'pageGridView'");
        view = finder.findRequiredView(source, R.id.downloaded_empty_container, "field 'mDownloadedEmptyView'");
        target.mDownloadedEmptyView = finder.castView(view, R.id.downloaded_empty_container, "field 'mDownloadedEmptyView'");
        view = finder.findRequiredView(source, R.id.downloaded_count, "field 'mDownloadedCount'");
        target.mDownloadedCount = finder.castView(view, R.id.downloaded_count, "field 'mDownloadedCount'");
        view = finder.findRequiredView(source, R.id.bottom_divider, "field 'mBottomLine'");
        target.mBottomLine = finder.castView(view, R.id.bottom_divider, "field 'mBottomLine'");
        view = finder.findRequiredView(source, R.id.tv_sdcard_progress_bar, "field 'mSdProgressBar'");
        target.mSdProgressBar = finder.castView(view, R.id.tv_sdcard_progress_bar, "field 'mSdProgressBar'");
        view = finder.findRequiredView(source, R.id.tv_sdcard_size, "field 'mTvSdSize'");
        target.mTvSdSize = finder.castView(view, R.id.tv_sdcard_size, "field 'mTvSdSize'");
        view = finder.findRequiredView(source, R.id.sdcard_size_container, "field 'mSdSizeContainer'");
        target.mSdSizeContainer = finder.castView(view, R.id.sdcard_size_container, "field 'mSdSizeContainer'");
    }

    @Override public void unbind(T target) {
        target.pageGridView = null;
        target.mDownloadedEmptyView = null;
        target.mDownloadedCount = null;
        target.mBottomLine = null;
        target.mSdProgressBar = null;
        target.mTvSdSize = null;
        target.mSdSizeContainer = null;
    }
}
