package com.melrara.api.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.melrara.api.AppContextHolder;

public final class ClipboardUtils {

    public static void copyText(String text) {
        Context context = AppContextHolder.getInstance().context;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
