/*
 * Binds five fields of an AdBlockSettingFragment to views in its layout and routes clicks on the
 * clear-count view to the fragment's onClick. unbind clears the same five fields. The clear view
 * is never stored in a field, so unbind has nothing of it to clear.
 */
package com.melrara.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class AdBlockSettingFragment$$ViewBinder<T extends AdBlockSettingFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.adblock_enable, "field 'mEnableAdBlock'");
        target.mEnableAdBlock = finder.castView(view, R.id.adblock_enable, "field 'mEnableAdBlock'");
        view = finder.findRequiredView(source, R.id.adb_count_text, "field 'mCountText'");
        target.mCountText = finder.castView(view, R.id.adb_count_text, "field 'mCountText'");
        view = finder.findRequiredView(source, R.id.adb_center_text, "field 'mCountTotalText'");
        target.mCountTotalText = finder.castView(view, R.id.adb_center_text, "field 'mCountTotalText'");
        view = finder.findRequiredView(source, R.id.adb_unit, "field 'mCountUnit'");
        target.mCountUnit = finder.castView(view, R.id.adb_unit, "field 'mCountUnit'");
        view = finder.findRequiredView(source, R.id.adb_whitehost_list, "field 'mWhiteHostList'");
        target.mWhiteHostList = finder.castView(view, R.id.adb_whitehost_list, "field 'mWhiteHostList'");
        // DebouncingOnClickListener drops a click that arrives right after one it has just
        // handled, so a quick double tap opens the reset dialog only once.
        view = finder.findRequiredView(source, R.id.adb_clear, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override public void unbind(T target) {
        target.mEnableAdBlock = null;
        target.mCountText = null;
        target.mCountTotalText = null;
        target.mCountUnit = null;
        target.mWhiteHostList = null;
    }
}
