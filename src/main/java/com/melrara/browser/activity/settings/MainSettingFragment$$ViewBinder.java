/*
 * Binds MainSettingFragment's seven LSettingItem fields to their views by id, and clears them
 * again. bind finds each required view in source through the Finder, casts it to the field's type
 * and stores it. If a view is missing or has the wrong type, the error text names the quoted
 * field. unbind nulls the same fields so the fragment no longer holds the views.
 */
package com.melrara.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class MainSettingFragment$$ViewBinder<T extends MainSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Several ids differ from their field names, for example common_setting binds comm_setting and
    // feedback binds feedback_setting. Each id must match the layout, and each field name must
    // match MainSettingFragment.
    view = finder.findRequiredView(source, R.id.common_setting, "field 'comm_setting'");
    target.comm_setting = finder.castView(view, R.id.common_setting, "field 'comm_setting'");
    view = finder.findRequiredView(source, R.id.privacy_setting, "field 'privacy_setting'");
    target.privacy_setting = finder.castView(view, R.id.privacy_setting, "field 'privacy_setting'");
    view = finder.findRequiredView(source, R.id.download_setting, "field 'download_setting'");
    target.download_setting = finder.castView(view, R.id.download_setting, "field 'download_setting'");
    view = finder.findRequiredView(source, R.id.feedback, "field 'feedback_setting'");
    target.feedback_setting = finder.castView(view, R.id.feedback, "field 'feedback_setting'");
    view = finder.findRequiredView(source, R.id.about, "field 'about_setting'");
    target.about_setting = finder.castView(view, R.id.about, "field 'about_setting'");
    view = finder.findRequiredView(source, R.id.adblock, "field 'adblock_setting'");
    target.adblock_setting = finder.castView(view, R.id.adblock, "field 'adblock_setting'");
    view = finder.findRequiredView(source, R.id.clear_setting, "field 'clear_setting'");
    target.clear_setting = finder.castView(view, R.id.clear_setting, "field 'clear_setting'");
  }

  @Override
  public void unbind(T target) {
    target.comm_setting = null;
    target.privacy_setting = null;
    target.download_setting = null;
    target.feedback_setting = null;
    target.about_setting = null;
    target.adblock_setting = null;
    target.clear_setting = null;
  }
}
