package com.raltarel.feed.ui.cells;

import android.view.View;

/** Told about a tap on a cell's child view (dislike, attach bar, download button). */
public interface ICellChild {
    void onCellChildClickListener(View child, ICell cell);
}
