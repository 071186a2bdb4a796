package com.raltarel.core.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class BLCilpboard {

    public static void addCopyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
