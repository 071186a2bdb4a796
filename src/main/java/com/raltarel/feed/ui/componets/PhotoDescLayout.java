package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;

/** A gallery photo's description, in the scroll view at the bottom of the photo; new text scrolls it back up. */
public class PhotoDescLayout extends TextView {

    private ScrollView scrollView;

    public PhotoDescLayout(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        int pad = BLDensity.dp2px(15);
        setPadding(pad, pad, pad, pad);
    }

    public void registerScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }
}
