package com.raltarel.feed.ui.cells;

import android.content.Context;

/** Templates 107 and 111: an app ad with the app's icon and name and its download button. */
public class DownloadCell extends OneBigPicCell implements IDownload {

    public DownloadCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        addView(createActionRow(context, true));
    }
}
