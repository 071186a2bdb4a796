/*
 * Static helpers that read device and app facts: free space on the data partition, recursive file
 * sizes, available memory, the Android ID, the app's version code and name, and a stored dhid
 * value. The ID, version and dhid getters return a fallback on a null context or a failed lookup,
 * and cache the first usable answer in static fields for the life of the process. The caches are
 * plain statics, so concurrent first calls may each perform the lookup.
 */
package com.zennora.open.adios;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class DeviceInfo {

    /**
     * Cache fields; null or -1 means not loaded yet.
     */
    private static String cachedAndroidId = null;
    private static String cachedDhid = null;
    private static int cachedVersionCode = -1;
    private static String cachedVersionName = null;

    public static long getFreeDiskSpace() {
        return Environment.getDataDirectory().getFreeSpace();
    }

    /**
     * Returns 0 for a null or missing root.
     */
    public static long getFileSize(File root) {
        long size = 0;
        if (root != null && root.exists()) {
            if (root.isDirectory()) {
                // Breadth-first walk summing the sizes of all entries
                List<File> pending = new LinkedList<>();
                pending.add(root);
                while (!pending.isEmpty()) {
                    // remove(0) on a LinkedList takes constant time.
                    File current = pending.remove(0);
                    if (current.exists()) {
                        File[] children = current.listFiles();
                        // listFiles returns null on an I/O error or denied access; such
                        // directories add nothing.
                        if (children != null && children.length != 0) {
                            for (File child : children) {
                                // Directory entries add their own length as well as that of the
                                // files inside them; the root's own length is not counted.
                                size += child.length();
                                if (child.isDirectory()) {
                                    pending.add(child);
                                }
                            }
                        }
                    }
                }
            } else {
                size = root.length();
            }
        }
        return size;
    }

    public static String getAndroidId(Context context) {
        // A cached blank value does not count, so a blank ID is looked up again on each call.
        if (cachedAndroidId != null && !TextUtils.isEmpty(cachedAndroidId.trim())) {
            return cachedAndroidId;
        }
        if (context == null) {
            return null;
        }
        try {
            // A failure leaves the cache as it was and returns it, which may be null.
            cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Throwable th) {
        }
        return cachedAndroidId;
    }

    public static String formatFileSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    public static int getVersionCode(Context context) {
        // Only positive codes are cached; -998, -999 and a zero code are computed again on the
        // next call.
        if (cachedVersionCode > 0) {
            return cachedVersionCode;
        }
        if (context == null) {
            return -1;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cachedVersionCode = pi.versionCode;
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -998 marks a package that was not found and -999 any other failure, both distinct
            // from -1 for a null context.
            return -998;
        } catch (Throwable th) {
            return -999;
        }
    }

    public static String getVersionName(Context context) {
        if (cachedVersionName != null && !TextUtils.isEmpty(cachedVersionName.trim())) {
            return cachedVersionName;
        }
        if (context == null) {
            return null;
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null or empty name is returned but not cached.
            if (!TextUtils.isEmpty(name)) {
                cachedVersionName = name;
            }
            return name;
        } catch (PackageManager.NameNotFoundException e) {
            return "err2";
        } catch (Throwable th) {
            return "err";
        }
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        return mi.availMem;
    }

    public static long getCacheSize(Context context) {
        // Measures the directory that contains the cache directory, so other app data under it is
        // counted too.
        return getFileSize(context.getCacheDir().getParentFile());
    }

    public static String getDhid(Context context) {
        if (cachedDhid != null && !TextUtils.isEmpty(cachedDhid.trim())) {
            return cachedDhid;
        }
        if (context == null) {
            return null;
        }
        // Returns at most the first 32 characters of the stored value. Null when the context is null or
        // nothing is stored.
        String stored = context.getSharedPreferences("__wk_agent_dhid", 0).getString("dhid", "");
        if (!TextUtils.isEmpty(stored)) {
            // E.g. a 40-character stored value is cut to its first 32 characters, and that cut
            // value is what gets cached.
            cachedDhid = stored.length() > 32 ? stored.substring(0, 32) : stored;
            return cachedDhid;
        }
        return null;
    }
}
