package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.VideoItem;

/**
 * A small video in the grid: its cover with the title and play count over the bottom. In a plain
 * grid every cover is 3:4; in a staggered grid it takes the picture's own height.
 */
public class SmallVideoCell extends FrameLayout implements ICell {

    private final boolean staggered;
    private FeedItem item;
    private ImageView cover;
    private TextView title;
    private TextView playCount;

    public SmallVideoCell(Context context, boolean staggered) {
        super(context);
        this.staggered = staggered;
        cover = new ImageView(context);
        cover.setBackgroundColor(0xFF333333);
        cover.setScaleType(staggered ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        cover.setAdjustViewBounds(staggered);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT,
                staggered ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
        LinearLayout text = new LinearLayout(context);
        text.setOrientation(LinearLayout.VERTICAL);
        int pad = BLDensity.dp2px(8);
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundColor(0x66000000);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        text.addView(title);
        playCount = new TextView(context);
        playCount.setTextColor(0xFFDDDDDD);
        text.addView(playCount);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!staggered) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 4 / 3,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public void updateItem(FeedItem item) {
        this.item = item;
        title.setText(item.getTitle());
        cover.setImageDrawable(null);
        if (item.getPicCount() > 0) {
            BLImageLoader.getInstance().loadImage(item.getPicUrl(0), cover);
        }
        String count = item instanceof VideoItem ? ((VideoItem) item).getPlayCount()
                : item instanceof AdVideoItem ? ((AdVideoItem) item).getPlayCount() : null;
        playCount.setText(TextUtils.isEmpty(count) ? "" : count + getResources().getString(R.string.araapp_feed_play));
    }

    @Override
    public void onClicked() {
    }
}
