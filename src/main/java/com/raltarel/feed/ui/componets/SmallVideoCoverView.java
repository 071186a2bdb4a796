package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.AuthorItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.VideoItem;

/**
 * What lies over a full-screen small video: its author, title and play count at the bottom, and
 * for an ad the download button.
 */
public class SmallVideoCoverView extends FrameLayout {

    private TextView authorView;
    private TextView titleView;
    private TextView playView;
    private TextView downButton;

    public SmallVideoCoverView(Context context) {
        super(context);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        int pad = BLDensity.dp2px(15);
        bottom.setPadding(pad, pad, pad, pad);
        authorView = addText(context, bottom, 16);
        titleView = addText(context, bottom, 15);
        playView = addText(context, bottom, 12);
        downButton = addText(context, bottom, 16);
        downButton.setGravity(Gravity.CENTER);
        downButton.setBackgroundColor(0xFF3796D9);
        downButton.setPadding(0, BLDensity.dp2px(8), 0, BLDensity.dp2px(8));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView addText(Context context, LinearLayout parent, int sp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setShadowLayer(2, 0, 0, Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = BLDensity.dp2px(6);
        parent.addView(text, lp);
        return text;
    }

    public void setData(FeedItem item) {
        AuthorItem author = null;
        String plays = null;
        if (item instanceof VideoItem) {
            author = ((VideoItem) item).getAuther();
            plays = ((VideoItem) item).getPlayCount();
        } else if (item instanceof AdVideoItem) {
            author = ((AdVideoItem) item).getAuther();
            plays = ((AdVideoItem) item).getPlayCount();
        }
        authorView.setText(author != null ? "@" + author.getName() : "");
        authorView.setVisibility(author != null ? VISIBLE : GONE);
        titleView.setText(item.getTitle());
        playView.setText(TextUtils.isEmpty(plays) ? "" : plays + getResources().getString(R.string.araapp_feed_play));
        downButton.setVisibility(item instanceof AdVideoItem ? VISIBLE : GONE);
    }

    public TextView getDownButton() {
        return downButton;
    }
}
