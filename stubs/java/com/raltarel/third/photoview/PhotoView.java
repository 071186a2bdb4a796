package com.raltarel.third.photoview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library (zoomable image view), which no registry serves: a plain
 * image view that fits its picture, without pinch zoom. A tap is reported with its place as a
 * fraction of the view's size. A picture file is decoded with BitmapFactory (ImageView's own
 * ImageDecoder path reads it through a native call that Robolectric at SDK 35 lacks).
 */
public class PhotoView extends ImageView {

    private OnPhotoTapListener onPhotoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        } else {
            super.setImageURI(uri);
        }
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onPhotoTapListener != null) {
            onPhotoTapListener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
        }
        return onPhotoTapListener != null || super.onTouchEvent(event);
    }
}
