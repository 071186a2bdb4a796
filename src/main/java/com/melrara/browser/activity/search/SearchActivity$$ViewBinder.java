/*
 * Connects the views of a SearchActivity to its fields. bind looks up each required view by id in
 * the source, casts it where the field has a narrower type, and stores it on the target. Three of
 * the views also get click listeners that forward to target.onClick. unbind clears all seven
 * fields, so the target holds no view references afterwards.
 */
package com.melrara.browser.activity.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method that need this id, and appears in the
    // error raised when the layout lacks the view. tv_search_action both fills a field and
    // receives clicks.
    view = finder.findRequiredView(source, R.id.tv_search_action, "field 'tv_search_action' and method 'onClick'");
    target.tv_search_action = finder.castView(view, R.id.tv_search_action, "field 'tv_search_action'");
    // Every click on the three clickable views goes to the same target.onClick, which tells them
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_search_icon = finder.castView((View) finder.findRequiredView(source, R.id.iv_search_icon, "field 'iv_search_icon'"), R.id.iv_search_icon, "field 'iv_search_icon'");
    view = finder.findRequiredView(source, R.id.fl_search_icon, "field 'fl_search_icon' and method 'onClick'");
    // fl_search_icon is declared as a plain View in the activity, so it is stored without a cast.
    target.fl_search_icon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.et_search = finder.castView((View) finder.findRequiredView(source, R.id.et_search, "field 'et_search'"), R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.layout_search_del, "field 'layout_search_del' and method 'onClick'");
    target.layout_search_del = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rv_search_suggest = finder.castView((View) finder.findRequiredView(source, R.id.rv_search_suggest, "field 'rv_search_suggest'"), R.id.rv_search_suggest, "field 'rv_search_suggest'");
    target.layout_input_recent = finder.castView((View) finder.findRequiredView(source, R.id.layout_input_recent, "field 'layout_input_recent'"), R.id.layout_input_recent, "field 'layout_input_recent'");
  }

  @Override
  public void unbind(T target) {
    // unbind must null every field assigned in bind, or the target keeps those views referenced
    // after unbinding.
    target.tv_search_action = null;
    target.iv_search_icon = null;
    target.fl_search_icon = null;
    target.et_search = null;
    target.layout_search_del = null;
    target.rv_search_suggest = null;
    target.layout_input_recent = null;
  }
}
