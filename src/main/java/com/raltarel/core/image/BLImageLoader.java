package com.raltarel.core.image;

import android.widget.ImageView;

import java.io.File;

/** Forwards to the host's IPictureLoaderV2 set by setImpl; does nothing until one is set. */
public class BLImageLoader {

    public interface CallBack {
        void onError();

        void onSuccess();
    }

    private static final BLImageLoader instance = new BLImageLoader();
    private IPictureLoaderV2 impl;

    public static BLImageLoader getInstance() {
        return instance;
    }

    public void setImpl(IPictureLoaderV2 impl) {
        this.impl = impl;
    }

    public void loadImage(String url, ImageView imageView) {
        if (impl != null) {
            impl.loadImage(url, imageView);
        }
    }

    public void loadImage(String url, int placeholder, ImageView imageView) {
        if (impl != null) {
            impl.loadImage(url, placeholder, imageView);
        }
    }

    public File getFileCache(String url) {
        return impl != null ? impl.getFileCache(url) : null;
    }

    public void setImage(File file, ImageView imageView, CallBack callBack) {
        if (impl != null) {
            impl.setImage(file, imageView, callBack);
        }
    }
}
