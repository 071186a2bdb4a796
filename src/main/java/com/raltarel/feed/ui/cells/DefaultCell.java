package com.raltarel.feed.ui.cells;

import android.content.Context;

import com.raltarel.core.android.BLDensity;

/** A row with the title above its tag line; the cell of templates no other cell takes. */
public class DefaultCell extends BaseCell {

    public DefaultCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        addView(mTitle);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = BLDensity.dp2px(8);
        addView(createInfoView(context), lp);
    }
}
