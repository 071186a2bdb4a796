/*
 * Implements IPictureLoaderV2 on top of Glide. Each load and setImage overload hands Glide a
 * resource id, URL or file, with an optional size override and placeholder. Glide's result goes to
 * the optional callback through a RequestListener. It also keeps a file cache under the app's
 * external "pics_cache" folder. getFileCache only looks a URL up in that folder, while
 * syncLoadAsFile downloads the URL into it on a miss. Byte-array loading always returns null.
 */
package com.melrara.browser.download;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belvodor.http.HttpClient;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.image.IPictureLoaderV2;
import com.raltarel.core.msg.MsgApplication;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrara.api.AppContextHolder;
import com.melrara.framework.util.LogUtil;

import java.io.File;

public final class PictureLoader implements IPictureLoaderV2 {
    /**
     * Stays null when external storage is not mounted or setup throws. The cache methods then
     * return null.
     */
    private File cacheDir;

    public PictureLoader() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // TextUtils.isEmpty on this non-empty literal is false, so the folder name passed
                // is always "pics_cache".
                cacheDir = AppContextHolder.getInstance().context.getExternalFilesDir(TextUtils.isEmpty("pics_cache")
                        ? null : "pics_cache");

                // mkdir creates only this last folder level, and its result is not checked.
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * The public loadImage overloads with a resource id pass 0 for width and height, and a null
     * callback, when they are not given. Zero means no override and no callback.
     */
    private void loadImageWithResId(int resIdImage, int r1, ImageView imageView, int width, int height, final BLImageLoader.CallBack callBack) {
        // A non-positive id is still requested: Glide fails it, resets the view and reports onError
        // once through the listener below.
        DrawableTypeRequest<Integer> request = Glide.with(imageView.getContext())
                .load(resIdImage);

        // Both sides must be positive. For example, 200 by 0 skips the override, and Glide sizes
        // the image to the view.
        if (width > 0 && height > 0) {
            request.override(width, height);
        }

        // A placeholder of 0 means none is set.
        if (r1 != 0) {
            request.placeholder(r1);
        }

        request.listener(new RequestListener<Object, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.onError();
                }
                // Returning false lets Glide go on with its default handling of the target after
                // the callback runs. The same holds for onResourceReady and for every listener
                // below.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
                return false;
            }
        })
                .into(imageView);
    }

    /**
     * Same steps as loadImageWithResId, but the model is a URL string.
     */
    private void loadImageWithUrl(String url, int r1, ImageView imageView, int width, int height, final BLImageLoader.CallBack callBack) {
        // A null or empty url is still requested: Glide fails it, resets the view and reports onError
        // once through the listener below.
        DrawableTypeRequest<String> request = Glide.with(imageView.getContext())
                .load(url);

        if (width > 0 && height > 0) {
            request.override(width, height);
        }

        if (r1 != 0) {
            request.placeholder(r1);
        }

        request.listener(new RequestListener<Object, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.onError();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
                return false;
            }
        })
                .into(imageView);
    }

    @Override
    public final byte[] getCache(String url) {
        return null;
    }

    @Override
    public final File getFileCache(String url) {
        if (cacheDir != null && url != null && url.length() != 0) {
            // The cache file is named by the URL's String.hashCode in decimal. A hash of -123, for
            // example, gives a file named "-123".
            File file = new File(cacheDir, "" + url.hashCode());
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    @Override
    public final void loadImage(int resIdImage, int r1, ImageView imageView) {
        loadImageWithResId(resIdImage, r1, imageView, 0, 0, null);
    }

    @Override
    public final void loadImage(int resIdImage, int r1, ImageView imageView, int width, int height,final BLImageLoader.CallBack callBack) {
        loadImageWithResId(resIdImage, r1, imageView, width, height, callBack);
    }

    @Override
    public final void loadImage(int resIdImage, int r1, ImageView imageView, final BLImageLoader.CallBack callBack) {
        loadImageWithResId(resIdImage, r1, imageView, 0, 0, callBack);
    }

    @Override
    public final void loadImage(int resIdImage, ImageView imageView) {
        loadImageWithResId(resIdImage, 0, imageView, 0, 0, null);
    }

    @Override
    public final void loadImage(String url, int r1, ImageView imageView) {
        loadImageWithUrl(url, r1, imageView, 0, 0, null);
    }

    @Override
    public final void loadImage(String url, int r1, ImageView imageView, int width, int height, BLImageLoader.CallBack callBack) {
        loadImageWithUrl(url, r1, imageView, width, height, callBack);
    }

    @Override
    public final void loadImage(String url, int r1, ImageView imageView, final BLImageLoader.CallBack callBack) {
        loadImageWithUrl(url, r1, imageView, 0, 0, callBack);
    }

    @Override
    public final void loadImage(String url, ImageView imageView) {
        loadImageWithUrl(url, 0, imageView, 0, 0, null);
    }

    @Override
    public final void setImage(int resId, ImageView imageView, final BLImageLoader.CallBack callBack) {
        // Bound to the application context rather than the view's context, so Glide ties this
        // request to the application lifecycle. No size or placeholder is applied.
        DrawableTypeRequest<Integer> request = Glide.with(MsgApplication.getAppContext()).load(resId);
        request.listener(new RequestListener<Object, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.onError();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
                return false;
            }
        }).into(imageView);
    }

    @Override
    public final void setImage(File file, ImageView imageView, final BLImageLoader.CallBack callBack) {
        // from(File.class).load returns a more general request type, so the result is cast to
        // DrawableTypeRequest<File> to add the listener.
        DrawableTypeRequest<File> request = (DrawableTypeRequest<File>) Glide.with(MsgApplication.getAppContext())
                .from(File.class).load(file);
        request.listener(new RequestListener<Object, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.onError();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
                return false;
            }
        }).into(imageView);
    }

    @Override
    public final void setImage(String url, ImageView imageView, final BLImageLoader.CallBack callBack) {
        DrawableTypeRequest<String> request = Glide.with(MsgApplication.getAppContext()).load(url);
        request.listener(new RequestListener<Object, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.onError();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
                return false;
            }
        }).into(imageView);
    }

    @Override
    public final byte[] syncLoad(String url) {
        return null;
    }

    @Override
    public final byte[] syncLoad(String url, int width, int height) {
        return null;
    }

    @Override
    public final File syncLoadAsFile(String url) {
        // Passes 0 by 0; the sized overload does not use width or height.
        return syncLoadAsFile(url, 0, 0);
    }

    @Override
    public final File syncLoadAsFile(String url, int width, int height) {
        // A null or empty url, or a missing cache folder, gives null without any network access.
        if (cacheDir != null && url != null && url.length() != 0) {
            File file = new File(cacheDir, "" + url.hashCode());
            if (file.exists()) {
                return file;
            }

            // Downloads only on a cache miss, into the same hash-named file. The file is returned
            // only when downloadFile reports true and the file then exists.
            if (HttpClient.downloadFile(url, file.getAbsolutePath()) && file.exists()) {
                return file;
            }
        }

        return null;
    }
}
