package com.raltarel.core.image;

import android.widget.ImageView;

import java.io.File;

/** The host's image loader, handed in through MsgApplication.setImageLoader. */
public interface IPictureLoaderV2 {
    byte[] getCache(String url);

    File getFileCache(String url);

    void loadImage(int resId, int placeholder, ImageView imageView);

    void loadImage(int resId, int placeholder, ImageView imageView, int width, int height, BLImageLoader.CallBack callBack);

    void loadImage(int resId, int placeholder, ImageView imageView, BLImageLoader.CallBack callBack);

    void loadImage(int resId, ImageView imageView);

    void loadImage(String url, int placeholder, ImageView imageView);

    void loadImage(String url, int placeholder, ImageView imageView, int width, int height, BLImageLoader.CallBack callBack);

    void loadImage(String url, int placeholder, ImageView imageView, BLImageLoader.CallBack callBack);

    void loadImage(String url, ImageView imageView);

    void setImage(int resId, ImageView imageView, BLImageLoader.CallBack callBack);

    void setImage(File file, ImageView imageView, BLImageLoader.CallBack callBack);

    void setImage(String url, ImageView imageView, BLImageLoader.CallBack callBack);

    byte[] syncLoad(String url);

    byte[] syncLoad(String url, int width, int height);

    File syncLoadAsFile(String url);

    File syncLoadAsFile(String url, int width, int height);
}
