package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.model.FeedItem;

/** Template 297: the heading over an article's related items. */
public class RelateHeadCell extends TextView implements ICell {

    private FeedItem item;

    public RelateHeadCell(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(0xFF222222);
        setPadding(BLDensity.dp2px(15), BLDensity.dp2px(12), BLDensity.dp2px(15), BLDensity.dp2px(4));
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public void updateItem(FeedItem item) {
        this.item = item;
        setText(item.getTitle());
    }

    @Override
    public void onClicked() {
    }
}
