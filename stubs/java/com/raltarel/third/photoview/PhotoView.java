package com.raltarel.third.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library (zoomable image view), which no registry serves: a plain
 * image view that fits its picture, without pinch zoom.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
