/*
 * Binds PrivacySettingFragment's three LSettingItem rows to the views with ids dnt_setting,
 * external_app and disable_popwin, naming the quoted field if one is missing or has another type,
 * and nulls the same fields in unbind.
 */
package com.melrara.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class PrivacySettingFragment$$ViewBinder<T extends PrivacySettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dnt_setting, "field 'mDNT'");
    target.mDNT = finder.castView(view, R.id.dnt_setting, "field 'mDNT'");
    view = finder.findRequiredView(source, R.id.external_app, "field 'mExternalApp'");
    target.mExternalApp = finder.castView(view, R.id.external_app, "field 'mExternalApp'");
    view = finder.findRequiredView(source, R.id.disable_popwin, "field 'mDisablePopWindow'");
    target.mDisablePopWindow = finder.castView(view, R.id.disable_popwin, "field 'mDisablePopWindow'");
  }

  @Override
  public void unbind(T target) {
    target.mDNT = null;
    target.mExternalApp = null;
    target.mDisablePopWindow = null;
  }
}
