package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.util.TypedValue;

import com.raltarel.core.android.BLDensity;

/** Templates 100 and 124 among related items: as NoPicCell, with a smaller title. */
public class RelateNoPicCell extends NoPicCell {

    public RelateNoPicCell(Context context) {
        super(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(15));
    }
}
