/*
 * Binds the view with id iv_splash_start to the fragment's iv_splash field in bind, which fails if
 * the view is missing, and sets the field back to null in unbind.
 */
package com.melrara.browser.activity.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class SplashFragment$$ViewBinder<T extends SplashFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_splash_start, "field 'iv_splash'");
        target.iv_splash = finder.castView(view, R.id.iv_splash_start, "field 'iv_splash'");
    }

    @Override
    public void unbind(T target) {
        target.iv_splash = null;
    }
}
