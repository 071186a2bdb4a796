package com.melrara.browser.activity.tab;

import android.content.Context;

import com.bumptech.glide.a_2;
import com.bumptech.glide.b_2;
import com.bumptech.glide.g_2;
import com.melrara.browser.utils.PermissionHelper;

/**
 * Once permission is granted, fetches url through Glide as a byte array for SaveImageTarget.
 */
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
        b_2 request = g_2.b(context)
                .a(url)
                .f();
        com.bumptech.glide.load.resource.f.a transcoder = new com.bumptech.glide.load.resource.f.a();
        Class transcodeClass = byte[].class;
        // load the image as raw bytes
        ((a_2) new a_2<>(b_2.a(request.c, request.a, request.b, transcodeClass, transcoder), transcodeClass, request))
                .a(new SaveImageTarget(this));
    }

    /**
     * Denial is silent: no message is shown and nothing is saved.
     */
    @Override
    public void onDenied() {
    }
}
