package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.LoadingItem;

/**
 * The row at the end of a list, by its LoadingItem's state: 0 loading, 1 failed (tap to retry),
 * 2 nothing more, 3 loaded (tap for more).
 */
public class LoadingCell extends LinearLayout implements ICell {

    private static final int[] TEXTS = {R.string.araapp_feed_loading, R.string.araapp_feed_load_retry,
            R.string.araapp_feed_load_none, R.string.araapp_feed_load_more};
    private FeedItem item;
    private ProgressBar progressBar;
    private TextView textView;

    public LoadingCell(Context context) {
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

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public void updateItem(FeedItem item) {
        this.item = item;
        int state = ((LoadingItem) item).getState();
        progressBar.setVisibility(state == 0 ? VISIBLE : GONE);
        textView.setText(TEXTS[state]);
    }

    @Override
    public void onClicked() {
    }
}
