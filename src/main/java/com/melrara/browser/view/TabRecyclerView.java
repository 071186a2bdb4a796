package com.melrara.browser.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.melrara.api.utils.ScreenUtils;

/**
 * RecyclerView whose height is capped at five 50dp rows.
 */
public class TabRecyclerView extends RecyclerView {

    public int maxHeight = 0;
    public TabRecyclerView(Context context) {
        this(context,null);
    }

    public TabRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = ScreenUtils.dpToPx(50f)*5;
    }

    /**
     * EXACTLY and AT_MOST clamp the offered size to maxHeight and keep the mode; UNSPECIFIED becomes
     * AT_MOST with maxHeight. Under EXACTLY, a
     * parent offering more than maxHeight still gets exactly maxHeight.
     */
    @Override public void onMeasure(int widthSpec, int heightSpec) {
        int heightMode = MeasureSpec.getMode(heightSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            if(heightSize > maxHeight){
                heightSize = maxHeight;
            }
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = maxHeight;
            heightMode = MeasureSpec.AT_MOST;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            if(heightSize > maxHeight){
                heightSize = maxHeight;
            }
        }
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(heightSize,heightMode));
    }
}
