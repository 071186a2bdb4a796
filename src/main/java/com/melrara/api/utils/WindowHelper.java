package com.melrara.api.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class WindowHelper {

    /**
     * Whether the window already hides the status bar (full screen or immersive).
     */
    public static boolean isImmersive(Window window) {
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return true;
        }
        int ui = window.getDecorView().getSystemUiVisibility();
        return (ui & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) != 0;
    }

    /**
     * Whether the screen has a cutout (notch) over the window; false before Android 9.
     */
    public static boolean hasNotch(Window window) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
