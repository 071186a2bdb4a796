/*
 * A tab label for a channel: one TextView centered in a frame that switches between a normal and a
 * selected color and text size. setModel fills in the title and resets the normal style,
 * setSelected applies either style, and the two color setters change the colors that later style
 * changes use.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.model.ChannelItem;

public class ChannelItemView extends FrameLayout {

    /**
     * Sizes in sp, converted to pixels each time they are applied.
     */
    public static final float TEXT_NORMAL_SIZE = 17.5f;
    public static final float TEXT_SELSECTED_SIZE = 18.5f;

    private ChannelItem item;
    private TextView titleView;

    /**
     * Opaque black and opaque red ARGB until the setters replace them.
     */
    private int normalColor = 0xFF000000;
    private int selectedColor = 0xFFFF0000;

    public ChannelItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        titleView = new TextView(context);
        titleView.setTextColor(normalColor);
        // Converted to pixels first and set in pixel units, so the scaled-text factor is applied
        // only by the conversion.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(TEXT_NORMAL_SIZE));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(titleView, lp);
    }

    /**
     * 获取Model
     */
    public ChannelItem getModel() {
        return item;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centers the label by hand at half the spare width and height, ignoring the incoming
        // bounds; a 200 px frame with 120 px text gives left = 80 >> 1 = 40.
        l = (getMeasuredWidth() - titleView.getMeasuredWidth()) >> 1;
        t = (getMeasuredHeight() - titleView.getMeasuredHeight()) >> 1;
        titleView.layout(l, t, l + titleView.getMeasuredWidth(), t + titleView.getMeasuredHeight());
    }

    public void setModel(ChannelItem item) {
        // A null item leaves the previous model and text in place.
        if (item == null) {
            return;
        }
        this.item = item;
        titleView.setText(this.item.getTitle());
        // Resets to the normal style, so a reused view loses any selected look; call setSelected
        // afterwards to select it again.
        titleView.setTextColor(normalColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(TEXT_NORMAL_SIZE));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            titleView.setTextColor(selectedColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(TEXT_SELSECTED_SIZE));
        } else {
            titleView.setTextColor(normalColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(TEXT_NORMAL_SIZE));
        }
    }

    public void setTextChangeColor(int color) {
        // Takes effect on the next setSelected call; text already shown keeps its color until
        // then.
        selectedColor = color;
    }

    public void setTextOriginColor(int color) {
        // Takes effect on the next setModel or setSelected(false) call.
        normalColor = color;
    }

    public void updateTitle(int position, float positionOffset) {
    }

    public void updateTitleProgress(float progress) {
    }
}
