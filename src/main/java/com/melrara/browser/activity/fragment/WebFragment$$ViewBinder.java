/*
 * Connects the inflated fragment layout to a WebFragment. bind looks up five views by resource id,
 * casts each one to its field's type and stores it on the target. It also sends clicks on the
 * fullscreen icon to the target's onClick. unbind sets the same five fields back to null, so the
 * fragment keeps no view references after teardown. Every lookup is required, so bind can only
 * succeed against a layout that contains all five ids.
 */
package com.melrara.browser.activity.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;
import com.melrara.browser.view.AddressBar;

public class WebFragment$$ViewBinder<T extends WebFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing, and the quoted text names the field in
        // that error. castView then checks that the view matches the field's type.
        target.address_bar = (AddressBar) finder.castView((View) finder.findRequiredView(source, R.id.address_bar, "field 'address_bar'"), R.id.address_bar, "field 'address_bar'");
        target.rl_web_container = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_web_container, "field 'rl_web_container'"), R.id.rl_web_container, "field 'rl_web_container'");
        target.frameLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_webview_container, "field 'frameLayout'"), R.id.layout_webview_container, "field 'frameLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'"), R.id.swiperefreshlayout, "field 'swipeRefreshLayout'");
        // One lookup serves both the field and the click handler, so the description names both.
        View view = (View) finder.findRequiredView(source, R.id.iv_web_fullscreen, "field 'iv_web_fullscreen' and method 'onClick'");
        target.iv_web_fullscreen = (ImageView) finder.castView(view, R.id.iv_web_fullscreen, "field 'iv_web_fullscreen'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Only the field references are cleared here. The click listener stays attached to the view.
     */
    public void unbind(T target) {
        target.address_bar = null;
        target.rl_web_container = null;
        target.frameLayout = null;
        target.swipeRefreshLayout = null;
        target.iv_web_fullscreen = null;
    }
}
