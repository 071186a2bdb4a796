/*
 * Binds the seven view fields of DeveloperModeFragment by resource id and releases them again.
 * bind looks up each required view in the source, throws if it is missing, and casts it to the
 * field's type. unbind sets the same seven fields back to null, so they hold no views after
 * unbinding.
 */
package com.melrara.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class DeveloperModeFragment$$ViewBinder<T extends DeveloperModeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dev_inspect, "field 'mDevInspect'");
    target.mDevInspect = finder.castView(view, R.id.dev_inspect, "field 'mDevInspect'");
    view = finder.findRequiredView(source, R.id.dev_leak, "field 'mDevLeak'");
    target.mDevLeak = finder.castView(view, R.id.dev_leak, "field 'mDevLeak'");
    view = finder.findRequiredView(source, R.id.dev_load, "field 'mDevLoadTime'");
    target.mDevLoadTime = finder.castView(view, R.id.dev_load, "field 'mDevLoadTime'");
    view = finder.findRequiredView(source, R.id.dev_vpn, "field 'dev_vpn'");
    target.dev_vpn = finder.castView(view, R.id.dev_vpn, "field 'dev_vpn'");
    view = finder.findRequiredView(source, R.id.dev_dhid, "field 'mDevCopyDhid'");
    target.mDevCopyDhid = finder.castView(view, R.id.dev_dhid, "field 'mDevCopyDhid'");
    view = finder.findRequiredView(source, R.id.dev_log, "field 'dev_log'");
    target.dev_log = finder.castView(view, R.id.dev_log, "field 'dev_log'");
    view = finder.findRequiredView(source, R.id.exit_devmode, "field 'mDisableBtn'");
    target.mDisableBtn = finder.castView(view, R.id.exit_devmode, "field 'mDisableBtn'");
  }

  @Override
  public void unbind(T target) {
    target.mDevInspect = null;
    target.mDevLeak = null;
    target.mDevLoadTime = null;
    target.dev_vpn = null;
    target.mDevCopyDhid = null;
    target.dev_log = null;
    target.mDisableBtn = null;
  }
}
