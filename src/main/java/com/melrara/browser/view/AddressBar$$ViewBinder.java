/*
 * Wires the address bar's views into its fields and routes their clicks to its single onClick
 * handler, as the ButterKnife binder for AddressBar. bind looks up each view by id in the inflated
 * layout and stores eight of them in the target's package-visible fields. It also gives five
 * clickable views a debouncing listener that forwards to target.onClick. unbind clears only those
 * eight fields; the listeners stay attached to the views.
 */
package com.melrara.browser.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class AddressBar$$ViewBinder<T extends AddressBar> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so each of these
    // ids must exist in the inflated layout before bind runs.
    view = finder.findRequiredView(source, R.id.fl_vpn_indicator, "field 'fl_vpn_indicator' and method 'onClick'");
    target.fl_vpn_indicator = view;
    // Every listener here forwards the clicked view itself, so target.onClick must tell the five
    // sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_default_loading, "field 'iv_default_loading'");
    // castView reuses the same description for its error, so a view of the wrong widget type fails
    // here at bind time rather than later.
    target.iv_default_loading = (ImageView) finder.castView(view, R.id.iv_default_loading, "field 'iv_default_loading'");
    view = finder.findRequiredView(source, R.id.tv_address_title, "field 'tv_address_title'");
    target.tv_address_title = (TextView) finder.castView(view, R.id.tv_address_title, "field 'tv_address_title'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    target.progress_bar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'progress_bar'");
    view = finder.findRequiredView(source, R.id.iv_address_bar_refresh_stop, "field 'iv_address_bar_refresh_stop'");
    target.iv_address_bar_refresh_stop = (ImageView) finder.castView(view, R.id.iv_address_bar_refresh_stop, "field 'iv_address_bar_refresh_stop'");
    view = finder.findRequiredView(source, R.id.fl_address_bar_refresh_stop, "field 'fl_address_bar_refresh_stop' and method 'onClick'");
    target.fl_address_bar_refresh_stop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_address_bar_adblock, "field 'fl_address_bar_adblock' and method 'onClick'");
    target.fl_address_bar_adblock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_address_bar_adblock_icon, "field 'iv_address_bar_adblock_icon'");
    target.iv_address_bar_adblock_icon = (ImageView) finder.castView(view, R.id.iv_address_bar_adblock_icon, "field 'iv_address_bar_adblock_icon'");
    // The root view and the more button are bound for clicks only; no field keeps them, which is
    // why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.rl_address_root_view, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_address_bar_more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.fl_vpn_indicator = null;
    target.iv_default_loading = null;
    target.tv_address_title = null;
    target.progress_bar = null;
    target.iv_address_bar_refresh_stop = null;
    target.fl_address_bar_refresh_stop = null;
    target.fl_address_bar_adblock = null;
    target.iv_address_bar_adblock_icon = null;
  }
}
