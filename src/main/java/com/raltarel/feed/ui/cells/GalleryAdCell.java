package com.raltarel.feed.ui.cells;

import android.content.Context;

/** The ad card closing a gallery: picture, title and attach bar. */
public class GalleryAdCell extends OneBigPicCell implements IDownload {

    public GalleryAdCell(Context context) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
        setDividerVisibility(GONE);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        addView(createActionRow(context, false));
    }
}
