package com.raltarel.core.android;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/** Window flags of an activity. */
public class BLActivity {

    public static void setFullscreen(Activity activity) {
        setFlags(activity, WindowManager.LayoutParams.FLAG_FULLSCREEN, true);
    }

    public static void clearFullscreen(Activity activity) {
        setFlags(activity, WindowManager.LayoutParams.FLAG_FULLSCREEN, false);
    }

    public static void setFlags(Activity activity, int flags, boolean on) {
        if (on) {
            activity.getWindow().addFlags(flags);
        } else {
            activity.getWindow().clearFlags(flags);
        }
    }

    /** Dark status bar icons on a light bar (API 23 and later). */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int ui = decor.getSystemUiVisibility();
            ui = light ? ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(ui);
        }
    }
}
