package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.TagItem;
import com.raltarel.feed.model.VideoItem;

import java.util.List;
import java.util.Locale;

/**
 * A list row: the views a subclass lays out in initView (title, pictures, tag line with the dislike
 * button, an ad's action row), then a bottom divider. Taps on the dislike button and on the ad's
 * attach bar (feed_item_attach_info_layout) or download button (feed_item_download) go to the child
 * listener. Ad cells add IDownload, whose methods are here.
 */
public abstract class BaseCell extends LinearLayout implements ICell {

    protected FeedItem mItem;
    protected ICellChild mChildListener;
    protected TextView mTitle;
    protected TextView mTags;
    protected TextView mDislike;
    protected TextView mDuration;
    protected LinearLayout mActionRow;
    protected ImageView mAppIcon;
    protected TextView mActionButton;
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

    /** The picture in a box with the play mark and the video's length over its corner. */
    protected FrameLayout createVideoPicture(Context context, ImageView picture) {
        FrameLayout box = new FrameLayout(context);
        box.addView(picture, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDuration = new TextView(context);
        mDuration.setTextColor(0xFFFFFFFF);
        mDuration.setBackgroundColor(0x80000000);
        mDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(11));
        mDuration.setPadding(BLDensity.dp2px(4), 0, BLDensity.dp2px(4), 0);
        box.addView(mDuration, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
        return box;
    }

    /**
     * An ad's row: app icon, name and action button, shown for ads only. The button is the
     * download button, or the whole row is the attach bar.
     */
    protected LinearLayout createActionRow(Context context, boolean downloadButton) {
        mActionRow = new LinearLayout(context);
        mActionRow.setGravity(Gravity.CENTER_VERTICAL);
        mActionRow.setPadding(0, BLDensity.dp2px(8), 0, 0);
        mAppIcon = new ImageView(context);
        mActionRow.addView(mAppIcon, new LayoutParams(BLDensity.dp2px(24), BLDensity.dp2px(24)));
        TextView name = new TextView(context);
        name.setId(android.R.id.text1);
        name.setSingleLine();
        name.setPadding(BLDensity.dp2px(6), 0, 0, 0);
        mActionRow.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mActionButton = new TextView(context);
        mActionButton.setTextColor(0xFF3796D9);
        mActionButton.setBackgroundColor(0xFFE8F2FB);
        mActionButton.setPadding(BLDensity.dp2px(12), BLDensity.dp2px(4), BLDensity.dp2px(12), BLDensity.dp2px(4));
        mActionRow.addView(mActionButton);
        View target = downloadButton ? mActionButton : mActionRow;
        target.setId(downloadButton ? R.id.feed_item_download : R.id.feed_item_attach_info_layout);
        target.setOnClickListener(mChildClick);
        return mActionRow;
    }

    /** The action button's text: the download's state for download ads, else the ad's own text. */
    protected void showDownloadState() {
        if (mActionButton == null || !(mItem instanceof AdItem)) {
            return;
        }
        AdItem ad = (AdItem) mItem;
        AttachItem attach = ad.getAttachItem();
        boolean download = attach != null ? "3".equals(attach.getBtnType())
                : ad.getActionType() == AdItem.ACTION_TYPE_DOWNLOAD;
        String text = ad.getDownloadBtnTxt();
        int status = ad.getDownloadStatus();
        if (download && ad.isInstalled() || !download && TextUtils.isEmpty(text)) {
            text = getResources().getString(R.string.araapp_feed_attach_download_installed);
        } else if (download && status == 4) {
            text = getResources().getString(R.string.araapp_feed_attach_download_resume);
        } else if (download && status == 8) {
            text = getResources().getString(R.string.araapp_feed_attach_download_install);
        } else if (download && (status == 1 || status == 2 || status == 100)) {
            long total = ad.getTotalSize();
            text = getResources().getString(R.string.appara_feed_download_progress,
                    (int) (total > 0 ? ad.getCurrentSize() * 100 / total : 0)) + "%";
        } else if (download && TextUtils.isEmpty(text)) {
            text = getResources().getString(R.string.araapp_feed_attach_download);
        }
        mActionButton.setText(text);
    }

    public void onDownloadStatusChanged(int status) {
        showDownloadState();
    }

    public void onDownloadProgressChanged(long current, long total) {
        showDownloadState();
    }

    public void onAppInstalled() {
        showDownloadState();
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
        if (mDuration != null) {
            long time = item instanceof VideoItem ? ((VideoItem) item).getTotalTime()
                    : item instanceof AdVideoItem ? ((AdVideoItem) item).getTotalTime() : 0;
            mDuration.setText(String.format(Locale.US, "\u25b6 %02d:%02d", time / 60000, time / 1000 % 60));
        }
        if (mActionRow != null) {
            mActionRow.setVisibility(item instanceof AdItem ? VISIBLE : GONE);
            if (item instanceof AdItem) {
                AdItem ad = (AdItem) item;
                ((TextView) mActionRow.findViewById(android.R.id.text1)).setText(
                        TextUtils.isEmpty(ad.getAppName()) ? ad.getTitle() : ad.getAppName());
                mAppIcon.setVisibility(TextUtils.isEmpty(ad.getAppIcon()) ? GONE : VISIBLE);
                BLImageLoader.getInstance().loadImage(ad.getAppIcon(), mAppIcon);
                showDownloadState();
            }
        }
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
