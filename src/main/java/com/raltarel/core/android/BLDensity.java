package com.raltarel.core.android;

import android.util.DisplayMetrics;

import com.raltarel.core.msg.MsgApplication;

/** Sizes from the display metrics of the application context. */
public class BLDensity {

    private static DisplayMetrics metrics() {
        return MsgApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getAppDensity() {
        return metrics().density;
    }
}
