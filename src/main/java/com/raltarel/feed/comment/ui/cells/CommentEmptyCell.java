package com.raltarel.feed.comment.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

/** The footer of a comment list without comments: a tap opens the editor. */
public class CommentEmptyCell extends TextView {

    public CommentEmptyCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, BLDensity.dp2px(30), 0, BLDensity.dp2px(30));
        setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui3));
        setText(R.string.araapp_feed_news_comment_sofa);
    }
}
