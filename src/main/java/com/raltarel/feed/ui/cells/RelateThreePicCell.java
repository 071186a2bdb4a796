package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.util.TypedValue;

import com.raltarel.core.android.BLDensity;

/** Template 102 among related items: as ThreePicCell, with a smaller title. */
public class RelateThreePicCell extends ThreePicCell {

    public RelateThreePicCell(Context context) {
        super(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(15));
    }
}
