package com.melrara.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class ClearDataActivity$$ViewBinder<T extends ClearDataActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tbv_cleardata, "field 'tbv_cleardata'");
        target.tbv_cleardata = finder.castView(view, R.id.tbv_cleardata, "field 'tbv_cleardata'");
        view = finder.findRequiredView(source, R.id.clear_input, "field 'mClearInput'");
        target.mClearInput = finder.castView(view, R.id.clear_input, "field 'mClearInput'");
        view = finder.findRequiredView(source, R.id.clear_cache, "field 'mClearCache'");
        target.mClearCache = finder.castView(view, R.id.clear_cache, "field 'mClearCache'");
        view = finder.findRequiredView(source, R.id.clear_history, "field 'mClearHistory'");
        target.mClearHistory = finder.castView(view, R.id.clear_history, "field 'mClearHistory'");
        view = finder.findRequiredView(source, R.id.clear_cookie, "field 'mClearCookies'");
        target.mClearCookies = finder.castView(view, R.id.clear_cookie, "field 'mClearCookies'");
    }

    @Override public void unbind(T target) {
        target.tbv_cleardata = null;
        target.mClearInput = null;
        target.mClearCache = null;
        target.mClearHistory = null;
        target.mClearCookies = null;
    }
}
