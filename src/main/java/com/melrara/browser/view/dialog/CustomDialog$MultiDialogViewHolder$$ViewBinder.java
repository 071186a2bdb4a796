package com.melrara.browser.view.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

/**
 * Binds the views of MultiDialogViewHolder by id; findRequiredView throws if one is missing.
 */
public class CustomDialog$MultiDialogViewHolder$$ViewBinder<T extends CustomDialog.MultiDialogViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.video_download_check, "field 'mCheckbox'");
        target.mCheckbox = finder.castView(view, R.id.video_download_check, "field 'mCheckbox'");
        view = finder.findRequiredView(source, R.id.detect_media_type, "field 'mMediaType'");
        target.mMediaType = finder.castView(view, R.id.detect_media_type, "field 'mMediaType'");
        view = finder.findRequiredView(source, R.id.video_download_video_name, "field 'mVideoName'");
        target.mVideoName = finder.castView(view, R.id.video_download_video_name, "field 'mVideoName'");
    }

    @Override
    public void unbind(T target) {
        target.mCheckbox = null;
        target.mMediaType = null;
        target.mVideoName = null;
    }
}
