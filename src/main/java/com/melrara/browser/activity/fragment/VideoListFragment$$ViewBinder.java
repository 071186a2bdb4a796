/*
 * Binds VideoListFragment's fl_video_container to the view with that id through findRequiredView,
 * and clears the field again on unbind.
 */
package com.melrara.browser.activity.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class VideoListFragment$$ViewBinder<T extends VideoListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_video_container, "field 'fl_video_container'");
    target.fl_video_container = finder.castView(view, R.id.fl_video_container, "field 'fl_video_container'");
  }

  @Override public void unbind(T target) {
    target.fl_video_container = null;
  }
}
