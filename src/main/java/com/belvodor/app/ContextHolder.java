package com.belvodor.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's base Application: it holds the application context for code that has none.
 */
public class ContextHolder extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public static int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }
}
