package com.melrara.framework.util;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

public final class ToastUtils {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * In an activity, a bar with the message and a button that runs the listener; elsewhere a plain
     * toast of the message.
     */
    public static void showWithAction(Context context, String msg, String action, View.OnClickListener listener) {
        if (context instanceof Activity) {
            View content = ((Activity) context).findViewById(android.R.id.content);
            if (content != null) {
                Snackbar.make(content, msg, Snackbar.LENGTH_LONG).setAction(action, listener).show();
                return;
            }
        }
        show(context, msg);
    }
}
