package com.belvodor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class UiUtils {

    /**
     * Starts the activity; false when no app handles the intent.
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
