package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;

/** The "last read here" row left after the items a pull brought; a tap on it pulls again. */
public class LastReadCell extends TextView implements ICell {

    private FeedItem item;

    public LastReadCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, BLDensity.dp2px(10), 0, BLDensity.dp2px(10));
        setTextColor(0xFF3796D9);
        setBackgroundColor(0xFFF2F7FC);
        setText(R.string.araapp_feed_last_read);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public void updateItem(FeedItem item) {
        this.item = item;
    }

    @Override
    public void onClicked() {
    }
}
