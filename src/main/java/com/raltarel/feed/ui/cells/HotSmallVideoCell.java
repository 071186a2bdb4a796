package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.widget.FrameLayout;

import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.ui.componets.HotSmallVideoPage;

/**
 * Template 129: the strip of hot small videos. Its cards open the videos; the cell itself opens
 * nothing, so it takes no click listener.
 */
public class HotSmallVideoCell extends FrameLayout implements ICell {

    private HotSmallVideoPage page;
    private FeedItem item;

    public HotSmallVideoCell(Context context) {
        super(context);
        page = new HotSmallVideoPage(context);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public void updateItem(FeedItem item) {
        this.item = item;
        page.setData(item);
    }

    @Override
    public void onClicked() {
    }
}
