package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.util.TypedValue;

import com.raltarel.core.android.BLDensity;

/** Templates 101 and 125 among related items: as OnePicCell, with a smaller title. */
public class RelateOnePicCell extends OnePicCell {

    public RelateOnePicCell(Context context) {
        super(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(15));
    }
}
