package com.raltarel.feed.ui.cells;

import android.content.Context;

/** Template 119: a video ad with its download (or open) button. */
public class VideoAdCell extends OneBigPicVideoCell {

    public VideoAdCell(Context context) {
        super(context);
    }

    @Override
    protected boolean isDownloadButton() {
        return true;
    }
}
