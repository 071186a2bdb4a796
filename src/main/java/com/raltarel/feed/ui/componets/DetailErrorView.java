/*
 * Shows a fixed load-failed screen: a white background with an image and a message text stacked
 * vertically and centred. Every constructor builds the same views through initView, which
 * subclasses may override; mContainer and mTips stay reachable to them.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

public class DetailErrorView extends FrameLayout {

    protected LinearLayout mContainer;
    protected TextView mTips;

    public DetailErrorView(Context context) {
        super(context);
        initView(context);
    }

    public DetailErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The container wraps its content and is centred in the frame, so the image and text stay
     * together in the middle at any size.
     */
    protected void initView(Context context) {
        setBackgroundResource(R.color.araapp_feed_white);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams mContainerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mContainerParams.gravity = Gravity.CENTER;
        addView(mContainer, mContainerParams);

        ImageView mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.araapp_feed_not_network_loading);
        LinearLayout.LayoutParams mImageViewParams = new LinearLayout.LayoutParams(-2, -2);
        mImageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.addView(mImageView, mImageViewParams);

        mTips = new TextView(context);
        mTips.setText(R.string.appara_feed_load_failed);
        mTips.setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui3));
        // The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        mTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_load_failed));
        LinearLayout.LayoutParams mTipsTextParams = new LinearLayout.LayoutParams(-2, -2);
        mTipsTextParams.topMargin = BLDensity.dp2px(14);
        mTipsTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.addView(mTips, mTipsTextParams);
    }
}
