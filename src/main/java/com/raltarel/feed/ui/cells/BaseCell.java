package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.TagItem;

import java.util.List;

/**
 * A list row: the views a subclass lays out in initView (title, pictures, tag line with the dislike
 * button), then a bottom divider. Taps on the dislike button and on child views with the ids
 * feed_item_attach_info_layout or feed_item_download go to the child listener.
 */
public abstract class BaseCell extends LinearLayout implements ICell {

    protected FeedItem mItem;
    protected ICellChild mChildListener;
    protected TextView mTitle;
    protected TextView mTags;
    protected TextView mDislike;
    private View mDivider;

    protected OnClickListener mChildClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mChildListener != null) {
                mChildListener.onCellChildClickListener(v, BaseCell.this);
            }
        }
    };

    public BaseCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(BLDensity.dp2px(15), BLDensity.dp2px(12), BLDensity.dp2px(15), 0);
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFF222222);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(17));
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTags = new TextView(context);
        mTags.setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui3));
        mTags.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(12));
        mTags.setSingleLine();
        mDislike = new TextView(context);
        mDislike.setId(R.id.feed_item_dislike);
        mDislike.setText("\u00d7");
        mDislike.setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui3));
        mDislike.setPadding(BLDensity.dp2px(10), 0, 0, 0);
        mDislike.setOnClickListener(mChildClick);
        initView(context);
        mDivider = new View(context);
        mDivider.setBackgroundResource(R.color.araapp_framework_list_view_divider_color);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.topMargin = BLDensity.dp2px(12);
        addView(mDivider, lp);
    }

    /** Adds the cell's views; runs in the constructor, before the subclass's field initializers. */
    protected abstract void initView(Context context);

    /** The tag line: tags, then the dislike button at the right end. */
    protected LinearLayout createInfoView(Context context) {
        LinearLayout info = new LinearLayout(context);
        info.setGravity(Gravity.CENTER_VERTICAL);
        info.addView(mTags, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        info.addView(mDislike);
        return info;
    }

    protected ImageView createPicture(Context context) {
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setBackgroundColor(0xFFEEEEEE);
        return picture;
    }

    protected void loadPicture(ImageView view, int index) {
        view.setImageDrawable(null);
        if (mItem.getPicCount() > index) {
            BLImageLoader.getInstance().loadImage(mItem.getPicUrl(index), view);
        }
    }

    @Override
    public FeedItem getItem() {
        return mItem;
    }

    @Override
    public void updateItem(FeedItem item) {
        mItem = item;
        mTitle.setText(item.getTitle());
        StringBuilder tags = new StringBuilder();
        if (item instanceof ExtFeedItem) {
            List<TagItem> line = ((ExtFeedItem) item).getTagArray().get(0);
            for (int i = 0; line != null && i < line.size(); i++) {
                tags.append(i > 0 ? "  " : "").append(line.get(i).getText());
            }
        }
        mTags.setText(tags);
        setDislikeVisibility(item.getDislike() != null && item.getDislike().size() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void onClicked() {
    }

    public void setChildListener(ICellChild listener) {
        mChildListener = listener;
    }

    public void setDividerVisibility(int visibility) {
        mDivider.setVisibility(visibility);
    }

    public void setDislikeVisibility(int visibility) {
        mDislike.setVisibility(visibility);
    }
}
