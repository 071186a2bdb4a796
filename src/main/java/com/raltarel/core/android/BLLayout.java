package com.raltarel.core.android;

import android.widget.LinearLayout;

public class BLLayout {

    public static LinearLayout.LayoutParams createLinearLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }
}
