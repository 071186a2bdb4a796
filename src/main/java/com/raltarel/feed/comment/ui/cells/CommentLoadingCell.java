package com.raltarel.feed.comment.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.comment.model.CommentLoadingItem;

/** The footer of a comment list: loading (0), more to load on a tap (1), or no more comments (4). */
public class CommentLoadingCell extends LinearLayout {

    private CommentLoadingItem item;
    private ProgressBar progressBar;
    private TextView textView;

    public CommentLoadingCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, BLDensity.dp2px(12), 0, BLDensity.dp2px(12));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(BLDensity.dp2px(20), BLDensity.dp2px(20)));
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui3));
        textView.setPadding(BLDensity.dp2px(8), 0, 0, 0);
        addView(textView);
    }

    public Object getItem() {
        return item;
    }

    public void updateItem(CommentLoadingItem item) {
        this.item = item;
        progressBar.setVisibility(item.getState() == 0 ? VISIBLE : GONE);
        textView.setText(item.getState() == 0 ? R.string.araapp_feed_loading
                : item.getState() == 1 ? R.string.araapp_feed_load_more : R.string.araapp_feed_comment_none);
    }
}
