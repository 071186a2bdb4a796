package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.model.FeedItem;

/** Template 103: title, one picture the width of the row (16:9), tag line. */
public class OneBigPicCell extends BaseCell {

    protected ImageView mPicture;

    public OneBigPicCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        addView(mTitle);
        mPicture = createPicture(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                (BLDensity.getScreenWidth() - BLDensity.dp2px(30)) * 9 / 16);
        lp.topMargin = BLDensity.dp2px(8);
        addView(createPictureView(context), lp);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = BLDensity.dp2px(8);
        addView(createInfoView(context), lp);
    }

    protected View createPictureView(Context context) {
        return mPicture;
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);
        loadPicture(mPicture, 0);
    }
}
