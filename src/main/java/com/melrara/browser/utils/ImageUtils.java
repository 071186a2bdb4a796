package com.melrara.browser.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImageUtils {

    public static void loadImage(ImageView view, byte[] bytes) {
        loadImage(view, bytes, 0);
    }

    /**
     * Shows the image in the bytes; the default image (if not 0) while it loads and when there are
     * none.
     */
    public static void loadImage(ImageView view, byte[] bytes, int defaultRes) {
        if (bytes == null || bytes.length == 0) {
            view.setImageResource(defaultRes);
            return;
        }
        Glide.with(view.getContext()).load(bytes).placeholder(defaultRes).into(view);
    }
}
