package com.raltarel.feed.ui.cells;

import android.content.Context;

/** Template 100: title and tag line, no picture. */
public class NoPicCell extends DefaultCell {

    public NoPicCell(Context context) {
        super(context);
    }
}
