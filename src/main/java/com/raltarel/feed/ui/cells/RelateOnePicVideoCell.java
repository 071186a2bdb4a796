package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.util.TypedValue;

import com.raltarel.core.android.BLDensity;

/** Related videos (templates 101 and 104): as OnePicVideoCell, with a smaller title. */
public class RelateOnePicVideoCell extends OnePicVideoCell {

    public RelateOnePicVideoCell(Context context) {
        super(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(15));
    }
}
