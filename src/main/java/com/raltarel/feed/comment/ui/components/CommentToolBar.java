/*
 * Builds a horizontal toolbar in code with three tap targets. A prompt fills the free width, a
 * comment button carries a count badge, and a share button follows. Each target passes its own
 * view to the listener's onChildClickListener, and the listener tells them apart by their ids.
 * updateCommentCount stores the count, shows or hides the badge, and switches the prompt between
 * two strings depending on whether the count is zero.
 */
package com.raltarel.feed.comment.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.ICommentToolBarListener;

public class CommentToolBar extends LinearLayout {

    /**
     * A plain TextView used only as a tap target, not as an editor.
     */
    protected TextView mInput;
    protected FrameLayout mCmtLayout;
    protected FrameLayout mShareLayout;
    protected TextView mCmtCount;

    /**
     * Null until setListener is called. Taps are ignored while it is null.
     */
    protected ICommentToolBarListener mListener;

    /**
     * The last count given to updateCommentCount after clamping. It is 0 until the first call.
     */
    protected int mCommentCount;

    public CommentToolBar(Context context) {
        super(context);
        initView(context);
    }

    public CommentToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    /**
     * Every constructor calls this. An override that touches these views must call super first, as
     * CommentReplyToolBar does.
     */
    protected void initView(Context context) {
        setBackgroundResource(R.drawable.araapp_feed_comment_toolbar_bg);
        setPadding(BLDensity.dp2px(15), 0, BLDensity.dp2px(15), 0);

        mInput = new TextView(context);
        mInput.setId(R.id.feed_cmt_toolbar_input);
        mInput.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChildClickListener(v);
                }
            }
        });
        mInput.setPadding(BLDensity.dp2px(12), 0, 0, 0);
        mInput.setBackgroundResource(R.drawable.araapp_feed_comment_btn_bg);
        mInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mInput.setText(R.string.araapp_feed_news_comment);
        mInput.setTextColor(getResources().getColor(R.color.araapp_feed_write_comment_text));
        mInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        Drawable drawable = getResources().getDrawable(R.drawable.araapp_feed_comment_pen_write);
        mInput.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mInput.setCompoundDrawablePadding(BLDensity.dp2px(6));
        // Width 0 with weight 1 lets the prompt take whatever width the buttons and margins leave.
        // Its height is fixed at 32dp.
        LayoutParams pi = new LayoutParams(0, BLDensity.dp2px(32));
        pi.gravity = Gravity.CENTER_VERTICAL;
        pi.weight = 1.0f;
        addView(mInput, pi);

        mCmtLayout = new FrameLayout(context);
        mCmtLayout.setId(R.id.feed_cmt_toolbar_bubble);
        mCmtLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChildClickListener(v);
                }
            }
        });
        // MATCH_PARENT height makes the frame, and so the tap area, as tall as the toolbar rather
        // than just the icon.
        LayoutParams pt = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pt.leftMargin = BLDensity.dp2px(28);
        addView(mCmtLayout, pt);

        mShareLayout = new FrameLayout(context);
        mShareLayout.setId(R.id.feed_cmt_toolbar_share);
        mShareLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChildClickListener(v);
                }
            }
        });
        mShareLayout.setPadding(BLDensity.dp2px(3), 0, BLDensity.dp2px(3), 0);
        LayoutParams ps = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ps.leftMargin = BLDensity.dp2px(16);
        addView(mShareLayout, ps);
        // Only the share button is removed when sharing is off. The comment button and its badge
        // stay.
        if (!FeedConfig.isShareEnable()) {
            mShareLayout.setVisibility(GONE);
        }

        ImageView tmpImg = new ImageView(context);
        tmpImg.setImageResource(R.drawable.araapp_feed_comment_icon_comment);
        tmpImg.setScaleType(ImageView.ScaleType.CENTER);
        // The comment icon's box takes its height from the bubble dimension, while the share icon
        // below uses the icon dimension both ways.
        FrameLayout.LayoutParams pt_1 = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_comment_bar_icon),
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_comment_bar_bubble));
        pt_1.leftMargin = BLDensity.dp2px(3);
        pt_1.rightMargin = BLDensity.dp2px(3);
        pt_1.gravity = Gravity.CENTER;
        mCmtLayout.addView(tmpImg, pt_1);

        mCmtCount = new TextView(context);
        // Hidden until updateCommentCount receives a positive count.
        mCmtCount.setVisibility(View.GONE);
        mCmtCount.setBackgroundResource(R.drawable.araapp_feed_comment_badge_bg);
        mCmtCount.setPadding(BLDensity.dp2px(3), 0, BLDensity.dp2px(3), 0);
        mCmtCount.setTextColor(getResources().getColor(R.color.araapp_feed_action_comment_text));
        mCmtCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        FrameLayout.LayoutParams pc = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins place the badge inside the same frame as the icon, so the two overlap
        // instead of sitting side by side.
        pc.leftMargin = BLDensity.dp2px(15);
        pc.topMargin = BLDensity.dp2px(8.5f);
        mCmtLayout.addView(mCmtCount, pc);

        ImageView tmpImgRepost = new ImageView(context);
        tmpImgRepost.setImageResource(R.drawable.araapp_feed_comment_icon_repost);
        tmpImgRepost.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams pt_2 = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_comment_bar_icon),
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_comment_bar_icon));
        pt_2.gravity = Gravity.CENTER;
        mShareLayout.addView(tmpImgRepost, pt_2);
    }

    public void setListener(ICommentToolBarListener listener) {
        mListener = listener;
    }

    public void updateCommentCount(int count) {
        // Negative counts are clamped to 0, so they hide the badge just as an empty count does.
        if (count < 0) {
            count = 0;
        }
        mCommentCount = count;
        // Example: 5 shows the badge with Utils.convertCommentCount(5) and the normal prompt. 0 or
        // -3 hides the badge and switches the prompt to the araapp_feed_news_comment_sofa string.
        if (count > 0) {
            Utils.setViewVisibale(mCmtCount, View.VISIBLE);
            mCmtCount.setText(Utils.convertCommentCount(count));
            mInput.setText(R.string.araapp_feed_news_comment);
        } else {
            Utils.setViewVisibale(mCmtCount, View.GONE);
            mInput.setText(R.string.araapp_feed_news_comment_sofa);
        }
    }
}
