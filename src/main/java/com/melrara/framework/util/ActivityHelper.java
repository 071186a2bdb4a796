package com.melrara.framework.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon style of an activity's window (Android 5 and later).
 */
public final class ActivityHelper {

    /**
     * The app's normal status bar: white with dark icons.
     */
    public static void init(Activity activity) {
        setStatusBarColor(activity, Color.WHITE);
        setLightStatusBar(activity);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColorWithAlpha(activity, color, 0);
    }

    /**
     * The colour darkened by alpha (0 keeps it, 255 makes it black).
     */
    public static void setStatusBarColorWithAlpha(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        float keep = 1 - alpha / 255f;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep)));
    }

    /**
     * Dark icons, for a light status bar.
     */
    public static void setLightStatusBar(Activity activity) {
        setLightIcons(activity, false);
    }

    /**
     * Light icons, for a dark status bar.
     */
    public static void setDarkStatusBar(Activity activity) {
        setLightIcons(activity, true);
    }

    private static void setLightIcons(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Content drawn under the status bar, which is black at the given alpha (0 fully transparent).
     */
    public static void setTranslucentStatusBar(Activity activity, int alpha) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTranslucentStatusBar(activity, 0);
    }

    /**
     * Hides the status bar.
     */
    public static void setFullScreenStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
