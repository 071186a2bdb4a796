/*
 * Connects four views of the fragment's layout to its bound fields and releases them again. bind
 * looks up each id in the source as a required view, casts it to the field's type and assigns it.
 * unbind sets the same four fields back to null so the target no longer holds the views.
 */
package com.melrara.browser.activity.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class IntactFirstFragment$$ViewBinder<T extends IntactFirstFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field description only labels the error raised when the id is missing from
        // the source or the view cannot be cast.
        view = finder.findRequiredView(source, R.id.feed_scroll_view, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.feed_scroll_view, "field 'mScrollView'");
        view = finder.findRequiredView(source, R.id.fl_feed_container, "field 'fl_feed_container'");
        target.fl_feed_container = finder.castView(view, R.id.fl_feed_container, "field 'fl_feed_container'");
        view = finder.findRequiredView(source, R.id.recommend_view, "field 'recommend_view'");
        target.recommend_view = finder.castView(view, R.id.recommend_view, "field 'recommend_view'");
        view = finder.findRequiredView(source, R.id.float_search_bar, "field 'float_search_bar'");
        target.float_search_bar = finder.castView(view, R.id.float_search_bar, "field 'float_search_bar'");
    }

    @Override
    public void unbind(T target) {
        target.mScrollView = null;
        target.fl_feed_container = null;
        target.recommend_view = null;
        target.float_search_bar = null;
    }
}
