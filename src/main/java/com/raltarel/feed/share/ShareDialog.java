package com.raltarel.feed.share;

import android.content.Context;
import android.content.Intent;

import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.model.FeedItem;

/** Shares a feed item's title and link through the system's share sheet. */
public class ShareDialog {

    public static void showShareDialog(Context context, FeedItem item) {
        if (item == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n" + item.getURL());
        BLUtils.safeStartActivity(context, Intent.createChooser(send, item.getTitle()));
    }
}
