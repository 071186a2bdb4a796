package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.model.FeedItem;

/** Templates 102 and 113: title, three pictures in a row, tag line. */
public class ThreePicCell extends BaseCell {

    private ImageView[] mPictures;

    public ThreePicCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        addView(mTitle);
        LinearLayout row = new LinearLayout(context);
        mPictures = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            mPictures[i] = createPicture(context);
            LayoutParams lp = new LayoutParams(0, BLDensity.dp2px(74), 1);
            lp.leftMargin = i > 0 ? BLDensity.dp2px(3) : 0;
            row.addView(mPictures[i], lp);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = BLDensity.dp2px(8);
        addView(row, lp);
        addView(createInfoView(context), lp);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);
        for (int i = 0; i < mPictures.length; i++) {
            loadPicture(mPictures[i], i);
        }
    }
}
