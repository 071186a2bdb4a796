/*
 * Connects the settings screen's views to the activity's fields. bind looks up each required view
 * by resource id, casts it to the type of its field and stores it on the target. It also gives the
 * reset view a click handler that forwards to target.onClick. unbind sets the same sixteen fields
 * back to null. bind needs a view hierarchy that already contains every listed id, because each
 * lookup is required.
 */
package com.melrara.browser.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;
import com.melrara.browser.view.TitleBarView;

public class GenericSettingActivity$$ViewBinder<T extends GenericSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, so the error raised for a missing or wrongly typed
    // view points at it.
    view = finder.findRequiredView(source, R.id.tbv_setting, "field 'tbv_setting'");
    target.tbv_setting = (TitleBarView) finder.castView(view, R.id.tbv_setting, "field 'tbv_setting'");
    // One lookup of the reset view serves both the mResetBtn field and the onClick handler, which
    // is why its description names both.
    view = finder.findRequiredView(source, R.id.reset, "field 'mResetBtn' and method 'onClick'");
    target.mResetBtn = (TextView) finder.castView(view, R.id.reset, "field 'mResetBtn'");
    // The ButterKnife debouncing listener drops clicks that arrive too soon after an accepted one,
    // so a fast double tap is handled once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    // Every setting item from here on is cast to LSettingItem. A view of any other class under one
    // of these ids fails in castView.
    view = finder.findRequiredView(source, R.id.restoretabs, "field 'mRestoreTabs'");
    target.mRestoreTabs = (LSettingItem) finder.castView(view, R.id.restoretabs, "field 'mRestoreTabs'");
    view = finder.findRequiredView(source, R.id.gesture_backorforward, "field 'mBackBySwipe'");
    target.mBackBySwipe = (LSettingItem) finder.castView(view, R.id.gesture_backorforward, "field 'mBackBySwipe'");
    view = finder.findRequiredView(source, R.id.gesture_scrollbyvolume, "field 'mScrollByVolume'");
    target.mScrollByVolume = (LSettingItem) finder.castView(view, R.id.gesture_scrollbyvolume, "field 'mScrollByVolume'");
    view = finder.findRequiredView(source, R.id.search_suggestion, "field 'mSearchSuggest'");
    target.mSearchSuggest = (LSettingItem) finder.castView(view, R.id.search_suggestion, "field 'mSearchSuggest'");
    view = finder.findRequiredView(source, R.id.fontsize, "field 'mTextSize'");
    target.mTextSize = (LSettingItem) finder.castView(view, R.id.fontsize, "field 'mTextSize'");
    view = finder.findRequiredView(source, R.id.language, "field 'mLanguage'");
    target.mLanguage = (LSettingItem) finder.castView(view, R.id.language, "field 'mLanguage'");
    view = finder.findRequiredView(source, R.id.openmode, "field 'mOpenMode'");
    target.mOpenMode = (LSettingItem) finder.castView(view, R.id.openmode, "field 'mOpenMode'");
    view = finder.findRequiredView(source, R.id.search_engine, "field 'mSearchEngine'");
    target.mSearchEngine = (LSettingItem) finder.castView(view, R.id.search_engine, "field 'mSearchEngine'");
    view = finder.findRequiredView(source, R.id.gesture_swiperefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = (LSettingItem) finder.castView(view, R.id.gesture_swiperefresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.imagemode, "field 'mImgMode'");
    target.mImgMode = (LSettingItem) finder.castView(view, R.id.imagemode, "field 'mImgMode'");
    view = finder.findRequiredView(source, R.id.tab_style, "field 'tab_style'");
    target.tab_style = (LSettingItem) finder.castView(view, R.id.tab_style, "field 'tab_style'");
    view = finder.findRequiredView(source, R.id.home_style, "field 'home_style'");
    target.home_style = (LSettingItem) finder.castView(view, R.id.home_style, "field 'home_style'");
    view = finder.findRequiredView(source, R.id.ua_setting, "field 'ua_setting'");
    target.ua_setting = (LSettingItem) finder.castView(view, R.id.ua_setting, "field 'ua_setting'");
    // The gesture container is bound as a plain LinearLayout so the activity can show or hide the
    // whole gesture group in one call.
    view = finder.findRequiredView(source, R.id.container_gesture_setting, "field 'mGestureContainer'");
    target.mGestureContainer = (LinearLayout) finder.castView(view, R.id.container_gesture_setting, "field 'mGestureContainer'");
  }

  /**
   * unbind only clears references. The reset view keeps the listener that bind attached.
   */
  @Override public void unbind(T target) {
    target.tbv_setting = null;
    target.mResetBtn = null;
    target.mRestoreTabs = null;
    target.mBackBySwipe = null;
    target.mScrollByVolume = null;
    target.mSearchSuggest = null;
    target.mTextSize = null;
    target.mLanguage = null;
    target.mOpenMode = null;
    target.mSearchEngine = null;
    target.mSwipeRefresh = null;
    target.mImgMode = null;
    target.tab_style = null;
    target.home_style = null;
    target.ua_setting = null;
    target.mGestureContainer = null;
  }
}
