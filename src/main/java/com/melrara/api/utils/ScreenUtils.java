/*
 * Rescales the app's display density so layouts written in dp fill a fixed design size of 640dp
 * tall or 360dp wide, and also reads screen, status-bar and navigation-bar sizes and toggles full
 * screen. Both adapt methods share the static base densities. The first adapt call stores the
 * system's original values and registers a font-scale listener. Every call then overwrites
 * density, scaledDensity and densityDpi on both the application's and the activity's
 * DisplayMetrics.
 */
package com.melrara.api.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melrara.api.AppContextHolder;

/**
 * 屏幕适配方案
 */
public final class ScreenUtils {

    private static String TAG = "ScreenUtils";
    //系统原始的density
    private static float baseDensity = 0;
    /**
     * Together with baseDensity, this holds the system's scaledDensity from before any adaptation.
     * Their ratio preserves the user's font-size setting after density is replaced; the font
     * callback refreshes it.
     */
    private static float baseScaledDensity;

    public static int getScreenWidth() {
        return AppContextHolder.getInstance().context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContextHolder.getInstance().context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(float dpVal) {
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpVal * AppContextHolder.getInstance().context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight() {
        Context context = AppContextHolder.getInstance().context;
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and then the height stays
        // 0.
        if (resourceId > 0) {
            result = AppContextHolder.getInstance().context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavigationBarHeight() {
        Resources resources = ResourceUtils.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    /**
     * 按640dp的屏幕高度适配density
     */
    public static void adaptHeight(Activity activity, Application application) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        // baseDensity stays 0 only until the first adapt call of either kind, so the originals are
        // captured once and the callback is registered once, before any metrics are overwritten.
        if (baseDensity == 0) {
            baseDensity = dm.density;
            baseScaledDensity = dm.scaledDensity;
            //监听字体的切换
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        //字体大小改变时，需要重新获取scaledDensity
                        baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        //计算出缩放比例
        final float scale = dm.heightPixels / 640f;

        //计算字体的缩放密度
        final float density = baseScaledDensity / baseDensity * scale;
        // One dp equals scale pixels, so densityDpi is scale times the 160 baseline, e.g.
        // heightPixels 1920 / 640 = 3.0 gives 480.
        final int densityDpi = (int) (160 * scale);

        // The same three values go to both the application's and the activity's metrics, so
        // resources resolved through either context use the adapted density.
        dm.density = scale;
        //设置字体的大小一般情况下跟density保持一致就行，为了应对系统字体设置，计算比例的时候有多乘一个比例
        dm.scaledDensity = density;
        dm.densityDpi = densityDpi;

        DisplayMetrics activityDm = activity.getResources().getDisplayMetrics();
        activityDm.density = scale;
        activityDm.scaledDensity = density;
        activityDm.densityDpi = densityDpi;

    }

    /**
     * 按360dp的屏幕宽度适配density
     */
    public static void adaptWidth(Activity activity, Application application) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        if (baseDensity == 0) {
            baseDensity = dm.density;
            baseScaledDensity = dm.scaledDensity;
            //监听字体的切换
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        //字体大小改变时，需要重新获取scaledDensity
                        baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        //计算出缩放比例
        final float scale = dm.widthPixels / 360f;

        //计算字体的缩放密度
        final float density = baseScaledDensity / baseDensity * scale;
        // For example, widthPixels 1080 / 360 = 3.0 gives density 3.0 and densityDpi 480. A system
        // font ratio of 1.1 gives scaledDensity 3.3.
        final int densityDpi = (int) (160 * scale);

        dm.density = scale;
        //设置字体的大小一般情况下跟density保持一致就行，为了应对系统字体设置，计算比例的时候有多乘一个比例
        dm.scaledDensity = density;
        dm.densityDpi = densityDpi;

        DisplayMetrics activityDm = activity.getResources().getDisplayMetrics();
        activityDm.density = scale;
        activityDm.scaledDensity = density;
        activityDm.densityDpi = densityDpi;

    }

    /**
     * activity全屏设置
     */
    public static void setFullScreen(Activity activity, boolean isfull) {
        Window window = activity.getWindow();
        // FLAG_FULLSCREEN hides the status bar while set; clearing it restores the bar for this
        // window only.
        if (isfull) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 检测当前设置是否为横向屏
     */
    public static boolean isLandscape(Context context) {

        Configuration mConfiguration = context.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        // Only ORIENTATION_LANDSCAPE yields true; portrait and any other or undefined orientation
        // yield false.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * 检测当前手机是否存在虚拟按键
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        try {
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            if (rootView != null) {
                // Only direct children of the decor view are checked, not deeper descendants.
                for (int i = 0; i < rootView.getChildCount(); i++) {
                    String packageName = rootView.getChildAt(i).getContext().getPackageName();
                    int id = rootView.getChildAt(i).getId();
                    if (id != View.NO_ID) {
                        // getResourceEntryName throws for ids that are not in the resource table;
                        // the catch below turns that into a false result.
                        String resourceEntryName = activity.getResources().getResourceEntryName(rootView.getChildAt(i).getId());
                        if ("navigationBarBackground".equals(resourceEntryName)) {
                            return true;
                        }
                    }

                }
            }

        } catch (Exception e) {
            // Any exception, including a decor view that is not a ViewGroup, ends the scan with
            // false.
            e.printStackTrace();
        }
        return hasNavigationBar;
    }
}
