package com.belvodor.widget;

import android.widget.Toast;

import com.belvodor.app.ContextHolder;

public final class ToastHelper {

    public static void show(int resId) {
        Toast.makeText(ContextHolder.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
