package com.melrara.browser.activity.media;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class PhotoActivity$$ViewBinder<T extends PhotoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.photo, "field 'mPhoto'");
        target.mPhoto = finder.castView(view, R.id.photo, "field 'mPhoto'");
        view = finder.findRequiredView(source, R.id.photo_show_loading, "field 'mLoadingTextView'");
        target.mLoadingTextView = finder.castView(view, R.id.photo_show_loading, "field 'mLoadingTextView'");
        view = finder.findRequiredView(source, R.id.tbv_setting, "field 'mTitleBarView'");
        target.mTitleBarView = finder.castView(view, R.id.tbv_setting, "field 'mTitleBarView'");
        view = finder.findRequiredView(source, R.id.vp, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.vp, "field 'mViewPager'");
    }

    @Override public void unbind(T target) {
        target.mPhoto = null;
        target.mLoadingTextView = null;
        target.mTitleBarView = null;
        target.mViewPager = null;
    }
}
