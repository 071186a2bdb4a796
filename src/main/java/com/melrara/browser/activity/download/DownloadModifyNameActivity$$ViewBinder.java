package com.melrara.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class DownloadModifyNameActivity$$ViewBinder<T extends DownloadModifyNameActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tbv_setting, "field 'tbv_setting'");
        target.tbv_setting = finder.castView(view, R.id.tbv_setting, "field 'tbv_setting'");
        view = finder.findRequiredView(source, R.id.modify_name, "field 'mEtName'");
        target.mEtName = finder.castView(view, R.id.modify_name, "field 'mEtName'");
        view = finder.findRequiredView(source, R.id.type, "field 'mType'");
        target.mType = finder.castView(view, R.id.type, "field 'mType'");
        view = finder.findRequiredView(source, R.id.name_title, "field 'mNameTitle'");
        target.mNameTitle = finder.castView(view, R.id.name_title, "field 'mNameTitle'");
    }

    @Override public void unbind(T target) {
        target.tbv_setting = null;
        target.mEtName = null;
        target.mType = null;
        target.mNameTitle = null;
    }
}
