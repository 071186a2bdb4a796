package com.raltarel.feed.ui.cells;

import com.raltarel.feed.model.FeedItem;

/** A view that shows one feed item. */
public interface ICell {
    FeedItem getItem();

    void updateItem(FeedItem item);

    /** Called when the cell is tapped, before the page opens its item. */
    void onClicked();
}
