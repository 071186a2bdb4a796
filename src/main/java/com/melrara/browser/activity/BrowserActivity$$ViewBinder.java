package com.melrara.browser.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

/**
 * Binds the views of BrowserActivity by id; findRequiredView throws if one is missing.
 */
public class BrowserActivity$$ViewBinder<T extends BrowserActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_web_container, "field 'fragment_web_container'");
        target.fragment_web_container = finder.castView(view, R.id.fragment_web_container, "field 'fragment_web_container'");
    }

    @Override
    public void unbind(T target) {
        target.fragment_web_container = null;
    }
}
