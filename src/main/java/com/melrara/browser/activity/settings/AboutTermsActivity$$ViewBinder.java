package com.melrara.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class AboutTermsActivity$$ViewBinder<T extends AboutTermsActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tbv_about_terms, "field 'tbv_about_terms'");
        target.tbv_about_terms = finder.castView(view, R.id.tbv_about_terms, "field 'tbv_about_terms'");
        view = finder.findRequiredView(source, R.id.terms_content, "field 'terms_content'");
        target.terms_content = finder.castView(view, R.id.terms_content, "field 'terms_content'");
    }

    @Override public void unbind(T target) {
        target.tbv_about_terms = null;
        target.terms_content = null;
    }
}
