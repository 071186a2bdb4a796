package com.melrara.framework.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.melrara.framework.util.UserSession;

/**
 * Download settings, in the "download_prefs" file.
 */
public final class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("download_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The folder downloads go to: the one chosen in the settings, else the public Download folder;
     * in the privacy space its own choice, else a folder private to the app.
     */
    public static String getDownloadPath(Context context) {
        if (UserSession.isLoggedIn()) {
            String path = prefs(context).getString("DEFAULT_PRIVACY_DOWNLOAD_PATH", null);
            return path != null ? path : context.getDir("privacy_download", Context.MODE_PRIVATE).getAbsolutePath();
        }
        String path = prefs(context).getString("DEFAULT_DOWNLOAD_PATH", null);
        return path != null ? path
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * The folder saved pages and images go to: the download folder, so they are listed with the
     * downloads.
     */
    public static String getSaveDir(Context context) {
        return getDownloadPath(context);
    }
}
