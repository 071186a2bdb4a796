package com.melrara.browser.activity.tab;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.framework.util.ToastUtils;

/**
 * Receives the image bytes Glide fetched for SaveImageCallback and writes them on a background
 * thread through SaveImageTask.
 */
final class SaveImageTarget extends SimpleTarget<byte[]> {
    final SaveImageCallback callback;

    SaveImageTarget(SaveImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
        BrowserApp.runInBackground(new SaveImageTask(this, bytes));
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        ToastUtils.show(callback.context, R.string.web_menu_save_image_fail);
    }
}
