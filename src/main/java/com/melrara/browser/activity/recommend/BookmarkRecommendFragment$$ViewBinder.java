package com.melrara.browser.activity.recommend;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class BookmarkRecommendFragment$$ViewBinder<T extends BookmarkRecommendFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bookmark_list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.bookmark_list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.bookmark_empty, "field 'emptyTextView'");
        target.emptyTextView = finder.castView(view, R.id.bookmark_empty, "field 'emptyTextView'");
    }

    @Override public void unbind(T target) {
        target.mListView = null;
        target.emptyTextView = null;
    }
}
