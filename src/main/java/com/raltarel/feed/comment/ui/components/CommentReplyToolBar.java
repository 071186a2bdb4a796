/*
 * Turns the base toolbar into a reply bar. The comment-count and share buttons are hidden, and a
 * like button is added after the input. Tapping the like button first flips the icon's selected
 * state, then passes the tapped frame to the listener, which can identify it by the
 * feed_cmt_toolbar_like id. updateLike lets callers set that state directly.
 */
package com.raltarel.feed.comment.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;

public class CommentReplyToolBar extends CommentToolBar {

    private ImageView likeIcon;

    public CommentReplyToolBar(Context context) {
        super(context);
    }

    /**
     * Runs from the base constructor, so super must come first to create mCmtLayout and
     * mShareLayout before they are hidden.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        Utils.setViewVisibale(mCmtLayout, View.GONE);
        Utils.setViewVisibale(mShareLayout, View.GONE);

        FrameLayout mLikeLayout = new FrameLayout(context);
        mLikeLayout.setId(R.id.feed_cmt_toolbar_like);
        mLikeLayout.setPadding(BLDensity.dp2px(9), 0, BLDensity.dp2px(9), 0);
        mLikeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon flips before the listener hears of the tap.
                updateLike(!likeIcon.isSelected());
                if (mListener != null) {
                    mListener.onChildClickListener(v);
                }
            }
        });
        LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pt.leftMargin = BLDensity.dp2px(22);
        addView(mLikeLayout, pt);
        // The like button follows the share setting, so it is hidden whenever sharing is turned
        // off.
        if (!FeedConfig.isShareEnable()) {
            mLikeLayout.setVisibility(GONE);
        }

        likeIcon = new ImageView(context);
        likeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        likeIcon.setImageResource(R.drawable.araapp_feed_comment_like_selector);
        FrameLayout.LayoutParams pi = new FrameLayout.LayoutParams(BLDensity.dp2px(23), BLDensity.dp2px(23));
        pi.gravity = Gravity.CENTER;
        mLikeLayout.addView(likeIcon, pi);
    }

    /**
     * Sets the selected state that the selector drawable draws from.
     */
    public void updateLike(boolean isSelected) {
        likeIcon.setSelected(isSelected);
    }
}
