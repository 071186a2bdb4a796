package com.melrara.api.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.melrara.api.AppContextHolder;
import com.melrara.browser.R;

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

    /** Without args, the string as it stands, format specifiers and all (WeatherHeaderView formats it). */
    public static String getString(int resId, Object... args) {
        return args.length == 0 ? getResources().getString(resId) : getResources().getString(resId, args);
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

    /**
     * The weather's hot cities, each a district name of the city database (see CityDb).
     */
    public static String[] getHotCityArray() {
        return getResources().getStringArray(R.array.hot_city);
    }

    /**
     * The background of a city row: the theme's pressed-state ripple.
     */
    public static Drawable getCityItemBackground() {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        Drawable background = a.getDrawable(0);
        a.recycle();
        return background;
    }
}
