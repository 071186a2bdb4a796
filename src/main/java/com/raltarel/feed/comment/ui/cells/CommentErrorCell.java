package com.raltarel.feed.comment.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

/** The footer of a comment list that failed to load: a tap loads it again. */
public class CommentErrorCell extends TextView {

    public CommentErrorCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, BLDensity.dp2px(30), 0, BLDensity.dp2px(30));
        setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui3));
        setText(R.string.araapp_feed_load_retry);
    }
}
