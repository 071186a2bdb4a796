package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.view.View;

/** Template 104: as OnePicCell, the picture marked as a video with its length. */
public class OnePicVideoCell extends OnePicCell {

    public OnePicVideoCell(Context context) {
        super(context);
    }

    @Override
    protected View createPictureView(Context context) {
        return createVideoPicture(context, mPicture);
    }
}
