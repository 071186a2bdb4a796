package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.model.FeedItem;

/** Template 101: title and tag line on the left, one picture on the right. */
public class OnePicCell extends BaseCell {

    protected ImageView mPicture;

    public OnePicCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        LinearLayout row = new LinearLayout(context);
        LinearLayout text = new LinearLayout(context);
        text.setOrientation(VERTICAL);
        text.addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        text.addView(createInfoView(context));
        row.addView(text, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mPicture = createPicture(context);
        LayoutParams lp = new LayoutParams(BLDensity.dp2px(110), BLDensity.dp2px(74));
        lp.leftMargin = BLDensity.dp2px(10);
        row.addView(createPictureView(context), lp);
        addView(row);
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
