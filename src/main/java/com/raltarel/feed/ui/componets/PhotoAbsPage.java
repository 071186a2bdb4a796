package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.widget.LinearLayout;

/** A page of a gallery. */
public class PhotoAbsPage extends LinearLayout {

    public PhotoAbsPage(Context context) {
        super(context);
    }
}
