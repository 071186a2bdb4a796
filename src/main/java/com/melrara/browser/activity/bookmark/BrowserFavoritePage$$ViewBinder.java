package com.melrara.browser.activity.bookmark;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class BrowserFavoritePage$$ViewBinder<T extends BrowserFavoritePage> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bookmark_listview, "field 'mFavorites'");
        target.mFavorites = finder.castView(view, R.id.bookmark_listview, "field 'mFavorites'");
        view = finder.findRequiredView(source, R.id.bookmark_empty, "field 'emptyTextView'");
        target.emptyTextView = finder.castView(view, R.id.bookmark_empty, "field 'emptyTextView'");
        view = finder.findRequiredView(source, R.id.bookmark_search_wrap, "field 'mSearchParent'");
        target.mSearchParent = finder.castView(view, R.id.bookmark_search_wrap, "field 'mSearchParent'");
        view = finder.findRequiredView(source, R.id.bookmark_search, "field 'mSearchEditText'");
        target.mSearchEditText = finder.castView(view, R.id.bookmark_search, "field 'mSearchEditText'");
        view = finder.findRequiredView(source, R.id.bookmark_search_cancel, "field 'mSearchCancel' and method 'onClick'");
        target.mSearchCancel = finder.castView(view, R.id.bookmark_search_cancel, "field 'mSearchCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override public void unbind(T target) {
        target.mFavorites = null;
        target.emptyTextView = null;
        target.mSearchParent = null;
        target.mSearchEditText = null;
        target.mSearchCancel = null;
    }
}
