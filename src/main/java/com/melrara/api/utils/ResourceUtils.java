package com.melrara.api.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.melrara.api.AppContextHolder;

/**
 * Resources of the application context.
 */
public final class ResourceUtils {

    public static Context getContext() {
        return AppContextHolder.getInstance().context;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    public static float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static View inflate(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }
}
