package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.widget.TextView;

/** A channel title's text view (the browser's feed view restyles it). */
public class ColorTextView extends TextView {

    public ColorTextView(Context context) {
        super(context);
    }
}
