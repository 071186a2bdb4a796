/*
 * When a permission is granted, has Glide fetch the image at url as raw bytes and hands them to a
 * SaveImageTarget, which keeps this callback so later steps can read its context and url. Denial
 * does nothing.
 */
package com.melrara.browser.activity.tab;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.melrara.browser.utils.PermissionHelper;

public final class SaveImageCallback implements PermissionHelper.PermissionCallback {

    final TabPage tab;
    final Context context;
    final String url;

    public SaveImageCallback(TabPage tab, Context context, String url) {
        this.tab = tab;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onGranted() {
        // load the image as raw bytes
        Glide.with(context).load(url).asBitmap().toBytes().into(new SaveImageTarget(this));
    }

    @Override
    public void onDenied() {
    }
}
