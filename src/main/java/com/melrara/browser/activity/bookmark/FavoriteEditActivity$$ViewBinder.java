package com.melrara.browser.activity.bookmark;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class FavoriteEditActivity$$ViewBinder<T extends FavoriteEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.favorite_edit_confirm_image, "field 'mConfirmImage'");
        target.mConfirmImage = finder.castView(view, R.id.favorite_edit_confirm_image, "field 'mConfirmImage'");
        view = finder.findRequiredView(source, R.id.favorite_edit_title, "field 'mEditTitle'");
        target.mEditTitle = finder.castView(view, R.id.favorite_edit_title, "field 'mEditTitle'");
        view = finder.findRequiredView(source, R.id.favorite_edit_url, "field 'mEditUrl'");
        target.mEditUrl = finder.castView(view, R.id.favorite_edit_url, "field 'mEditUrl'");
        view = finder.findRequiredView(source, R.id.favorite_edit_title_wrapper, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.favorite_edit_url_wrapper, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.favorite_edit_confirm, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.favorite_edit_activity_wrapper, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.favorite_edit_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override public void unbind(T target) {
        target.mConfirmImage = null;
        target.mEditTitle = null;
        target.mEditUrl = null;
    }
}
