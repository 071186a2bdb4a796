package com.raltarel.video;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

/**
 * The surface a VideoView's player draws on, sized to the video's aspect ratio inside the box its
 * parent gives it, by the VideoView.RESIZE_MODE_* of its resize mode.
 */
public class VideoTextureView extends TextureView {

    private final int resizeMode;
    private float aspectRatio;
    private int videoWidth;
    private int videoHeight;

    public VideoTextureView(Context context, int resizeMode) {
        super(context);
        this.resizeMode = resizeMode;
    }

    public void setAspectRatio(float ratio) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public boolean isLandscapeVideo() {
        return videoWidth > videoHeight;
    }

    /** True when the video leaves bars in its box, which are then painted black. */
    public boolean isNeedBlackBg() {
        View box = (View) getParent();
        return resizeMode != VideoView.RESIZE_MODE_FILL && resizeMode != VideoView.RESIZE_MODE_ZOOM
                && box != null && box.getHeight() > 0 && aspectRatio > 0
                && Math.abs(aspectRatio - (float) box.getWidth() / box.getHeight()) > 0.01f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio <= 0 || height == 0 || resizeMode == VideoView.RESIZE_MODE_FILL) {
            return;
        }
        boolean wider = aspectRatio > (float) width / height;
        switch (resizeMode) {
            case VideoView.RESIZE_MODE_FIXED_WIDTH:
                height = (int) (width / aspectRatio);
                break;
            case VideoView.RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * aspectRatio);
                break;
            case VideoView.RESIZE_MODE_ZOOM:
                if (wider) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
                break;
            default:
                // fit, and fixed width or height, whichever keeps the whole video in the box
                if (wider) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
        }
        setMeasuredDimension(width, height);
    }
}
