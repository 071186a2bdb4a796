package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.view.View;

/**
 * Templates 105, 108 and 122: a wide picture marked as a video with its length; the video ads
 * (108, 122) add their attach bar.
 */
public class OneBigPicVideoCell extends OneBigPicCell implements IDownload {

    public OneBigPicVideoCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        addView(createActionRow(context, isDownloadButton()));
    }

    protected boolean isDownloadButton() {
        return false;
    }

    @Override
    protected View createPictureView(Context context) {
        return createVideoPicture(context, mPicture);
    }
}
