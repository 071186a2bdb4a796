package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.util.TypedValue;

import com.raltarel.core.android.BLDensity;

/** Template 103 among related items: as OneBigPicCell, with a smaller title. */
public class RelateOneBigPicCell extends OneBigPicCell {

    public RelateOneBigPicCell(Context context) {
        super(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(15));
    }
}
