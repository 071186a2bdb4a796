package com.raltarel.third.photoview;

import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library's tap callback (see PhotoView).
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
