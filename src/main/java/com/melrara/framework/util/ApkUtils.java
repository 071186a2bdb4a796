/*
 * Wraps PackageManager for two kinds of target: apps already installed, looked up by package name,
 * and apk files on storage, parsed with getPackageArchiveInfo without installing them. Lookups
 * report a missing package or an unreadable archive as a sentinel value (false, -1, null or an
 * empty string) rather than throwing. installApk builds a view intent for an apk file, choosing a
 * FileProvider content URI or a plain file URI by Android version. It starts the intent only when
 * some activity can handle it.
 */
package com.melrara.framework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * @Description: apk相关工具类, 获取icon名称、包名、versionCode等
 */
public final class ApkUtils {
    /**
     * 判断Android版本号 判断是否有需要请求安装未知应用的权限
     * 8.0以下默认为true
     *
     */
    public static boolean canInstallPackages(Context context) {
        // From API 26 the PackageManager reports whether this app may request package installs. A
        // null context gives false.
        if (context != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                return context.getPackageManager().canRequestPackageInstalls();
            }
            return true;
        }
        return false;
    }

    /**
     * Judge application is installed
     *
     * @param context         Context
     * @param applicationName 包名
     * @return boolean   true表示已安装，false表示未安装
     */
    public static boolean isPackageInstalled(Context context, String applicationName) {
        if (applicationName == null || applicationName.isEmpty()) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves packageInfo null and the result false.
            packageInfo = packageManager.getPackageInfo(applicationName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    // 将Bitmap->png格式的byte[]
    public static byte[] bitmapToPng(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the bytes produced.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 根据包名获取已安装应用的图标
     */
    public static Bitmap getAppIcon(Context context, String item) {
        Bitmap bitmap = null;
        try {
            if (context == null || TextUtils.isEmpty(item)) {
                return null;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(item, 0);
            if (appInfo == null) {
                return null;
            }
            // The icon is cast to BitmapDrawable. An icon of any other Drawable class throws
            // ClassCastException, which, like a NameNotFoundException from getApplicationInfo, is
            // swallowed and yields null.
            BitmapDrawable bd = (BitmapDrawable) pm.getApplicationIcon(item);
            if (bd == null) {
                return null;
            }
            bitmap = bd.getBitmap();
        } catch (Throwable ignored) {
        }
        return bitmap;
    }

    /**
     * 根据apk路径获取apk的图标
     */
    public static Bitmap getApkIcon(Context context, String item) {
        try {
            if (context == null || TextUtils.isEmpty(item)) {
                return null;
            }
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo parses the apk at the path without installing it and returns
            // null for a file it cannot parse.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(item, PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // The parsed ApplicationInfo has no install location, so both source paths are
                // pointed at the archive to let loadIcon read the icon from the file's own
                // resources.
                appInfo.sourceDir = item;
                appInfo.publicSourceDir = item;
                BitmapDrawable bd = (BitmapDrawable) appInfo.loadIcon(pm);
                if (bd == null) {
                    return null;
                }
                return bd.getBitmap();
            }
        } catch (Throwable e) {
            LogUtil.logException(e);
        }
        return null;
    }

    /**
     * 根据apk路径获取apk的应用名
     */
    public static String getApkLabel(Context context, String item) {
        try {
            if (context == null || TextUtils.isEmpty(item)) {
                return "";
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(item, PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                appInfo.sourceDir = item;
                appInfo.publicSourceDir = item;
                // The icon is loaded only as a check: when none comes back, the label is not read
                // and the result is empty. The label is cast to String, so a label returned as
                // another CharSequence class throws and also ends as the empty string.
                Drawable bd = appInfo.loadIcon(pm);
                if (bd == null) {
                    return "";
                }
                return (String) packageInfo.applicationInfo.loadLabel(pm);
            }
        } catch (Throwable e) {
            LogUtil.logException(e);
        }
        return "";
    }


    /**
     * 获取应用程序的版本号
     *
     * @param packageName 包名
     * @return versionCode
     */
    public static int getVersionCode(Context context, String packageName) {
        // -1 stands for no package name or for a package that is not installed.
        if (packageName == null || packageName.isEmpty()) {
            return -1;
        }

        int versionCode;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return -1;
            }
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -1;
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取未安装apk的版本号
     *
     * @param filePath 文件完整路径
     * @return versionCode
     */
    public static int getApkVersionCode(Context context, String filePath) {
        // Returns -1 for a null context, an empty path, a missing file, an archive that does not
        // parse, or any exception while parsing.
        if (context != null && !TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            int apkVersionCode = -1;
            try {
                PackageManager packageManager = context.getPackageManager();
                LogUtil.logDebug("isApk", new Object[0]);
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 0);
                LogUtil.logDebug("isApk " + (packageInfo == null), new Object[0]);
                if (packageInfo != null) {
                    apkVersionCode = packageInfo.versionCode;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return apkVersionCode;
        } else {
            return -1;
        }
    }

    /**
     * 获取未安装apk包名
     *
     * @param filePath 文件完整路径
     * @return packageName
     */
    public static String getApkPackageName(Context context, String filePath) {
        String packageName = null;
        // null covers the same cases: no context, an empty or missing path, an archive that does
        // not parse, or an exception while parsing.
        if (context != null && !TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            try {
                PackageManager packageManager = context.getPackageManager();

                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 0);
                if (packageInfo == null) {
                    return null;
                } else {
                    packageName = packageInfo.packageName;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return packageName;
    }

    /**
     * 安装apk
     *
     * @param apkFilePath apk完整路径
     */
    public static void installApk(Context context, String apkFilePath) {
        if (apkFilePath != null) {
            try {
                Intent mIntent = new Intent("android.intent.action.VIEW");
                File file = new File(apkFilePath);
                // 此处不用Uri.fromFile，在7.0上会抛异常：exposed beyond app through
                // ClipData.Item.getUri()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// FileProvider方式
                    // The read grant lets the installer open the content URI, and NEW_TASK is
                    // needed when context is not an Activity. getUriForFile throws if no provider
                    // with the authority of this package name plus .provider covers the file's
                    // path, and the catch below absorbs that.
                    mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri contentUri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".provider",
                            file);
                    mIntent.setDataAndType(contentUri,
                            "application/vnd.android.package-archive");
                } else {// 旧
                    mIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                PackageManager manager = context.getPackageManager();
                // Starting an activity that nothing handles would throw ActivityNotFoundException,
                // so the intent is resolved first and silently dropped when no installer answers.
                List<ResolveInfo> list = manager.queryIntentActivities(mIntent,
                        0);

                if (list.size() > 0) {
                    context.startActivity(mIntent);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
