/*
 * Connects MenuPopupDialog's annotated fields and click handler to its inflated layout, as the
 * ButterKnife view binder for that dialog. bind looks up each view id in source through the Finder
 * and casts it into the matching field on target. For five ids it attaches a
 * DebouncingOnClickListener that forwards to target.onClick. unbind later nulls the same thirteen
 * fields, so the dialog must not read them after unbinding.
 */
package com.melrara.browser.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;
import com.melrara.browser.view.MenuGridView;

public class MenuPopupDialog$$ViewBinder<T extends MenuPopupDialog> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView throws, quoting its description string, when the id is absent from
     * source, so a layout missing any of these ids fails here rather than later on a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each setOnClickListener must come right after
        // its own lookup; moving it below the next findRequiredView would attach the listener to
        // the wrong view.
        View view;
        view = finder.findRequiredView(source, R.id.mgv_gridview, "field 'mgv_gridview'");
        target.mgv_gridview = finder.castView(view, R.id.mgv_gridview, "field 'mgv_gridview'");
        view = finder.findRequiredView(source, R.id.tv_vpn_start, "field 'tv_vpn_start'");
        target.tv_vpn_start = finder.castView(view, R.id.tv_vpn_start, "field 'tv_vpn_start'");
        // The description names both the field and the method because this view is stored on
        // target and also given a click listener.
        view = finder.findRequiredView(source, R.id.ll_vpn_container, "field 'll_vpn_container' and method 'onClick'");
        target.ll_vpn_container = finder.castView(view, R.id.ll_vpn_container, "field 'll_vpn_container'");
        // ButterKnife's debouncing listener drops clicks that follow each other too quickly, so a
        // double tap reaches target.onClick once; every listener here calls the same onClick,
        // which dispatches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_user_container, "field 'll_user_container' and method 'onClick'");
        target.ll_user_container = finder.castView(view, R.id.ll_user_container, "field 'll_user_container'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_fast_vpn_title, "field 'tv_fast_vpn_title'");
        target.tv_fast_vpn_title = finder.castView(view, R.id.tv_fast_vpn_title, "field 'tv_fast_vpn_title'");
        view = finder.findRequiredView(source, R.id.tv_fast_vpn_dec, "field 'tv_fast_vpn_dec'");
        target.tv_fast_vpn_dec = finder.castView(view, R.id.tv_fast_vpn_dec, "field 'tv_fast_vpn_dec'");
        // The field name differs from the id (progressBar versus pb_vpn_loading); the error text
        // uses the field name.
        view = finder.findRequiredView(source, R.id.pb_vpn_loading, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.pb_vpn_loading, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.iv_vpn_new_icon, "field 'iv_vpn_new_icon'");
        target.iv_vpn_new_icon = finder.castView(view, R.id.iv_vpn_new_icon, "field 'iv_vpn_new_icon'");
        view = finder.findRequiredView(source, R.id.saved_data_detail, "field 'saved_data_detail'");
        target.saved_data_detail = finder.castView(view, R.id.saved_data_detail, "field 'saved_data_detail'");
        view = finder.findRequiredView(source, R.id.iv_user_new_enter, "field 'iv_user_new_enter'");
        target.iv_user_new_enter = finder.castView(view, R.id.iv_user_new_enter, "field 'iv_user_new_enter'");
        view = finder.findRequiredView(source, R.id.tv_user_title, "field 'tv_user_title'");
        target.tv_user_title = finder.castView(view, R.id.tv_user_title, "field 'tv_user_title'");
        view = finder.findRequiredView(source, R.id.tv_user_dec, "field 'tv_user_dec'");
        target.tv_user_dec = finder.castView(view, R.id.tv_user_dec, "field 'tv_user_dec'");
        view = finder.findRequiredView(source, R.id.iv_user_head, "field 'iv_user_head'");
        target.iv_user_head = finder.castView(view, R.id.iv_user_head, "field 'iv_user_head'");
        // The last three ids are looked up only to attach listeners; no field keeps them, so
        // unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.layout_menu_popup_root, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_vpn_start, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_menu_adblock, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only field references are cleared; the click listeners set in bind stay on the views
     * themselves.
     */
    @Override
    public void unbind(T target) {
        target.mgv_gridview = null;
        target.tv_vpn_start = null;
        target.ll_vpn_container = null;
        target.ll_user_container = null;
        target.tv_fast_vpn_title = null;
        target.tv_fast_vpn_dec = null;
        target.progressBar = null;
        target.iv_vpn_new_icon = null;
        target.saved_data_detail = null;
        target.iv_user_new_enter = null;
        target.tv_user_title = null;
        target.tv_user_dec = null;
        target.iv_user_head = null;
    }
}
