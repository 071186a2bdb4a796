package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

/** Template 296: the row under the first related videos that shows the rest. Not an ICell. */
public class VideoExpandCell extends TextView {

    public VideoExpandCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, BLDensity.dp2px(12), 0, BLDensity.dp2px(12));
        setTextColor(0xFF3796D9);
        setText(R.string.araapp_feed_expand_more);
    }
}
