package com.raltarel.core.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.raltarel.core.BLLog;

import java.io.File;

/**
 * Tells its callback of packages added, changed, removed and replaced; installs an APK and tells
 * whether a package is installed.
 */
public class BLPackageManager {

    public interface Callback {
        void onPackageAdded(String pkgName);

        void onPackageChanged(String pkgName);

        void onPackageRemoved(String pkgName);

        void onPackageReplaced(String pkgName);
    }

    private final Context context;
    private final BroadcastReceiver receiver;

    public BLPackageManager(Context context, final Callback callback) {
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String pkg = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
                String action = intent.getAction();
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
                    callback.onPackageAdded(pkg);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
                    callback.onPackageRemoved(pkg);
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                    callback.onPackageReplaced(pkg);
                } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                    callback.onPackageChanged(pkg);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    public void onDestroy() {
        context.unregisterReceiver(receiver);
    }

    /** Installs the APK at a path or a file:// URI. */
    public static void install(Context context, String pathOrUri) {
        if (pathOrUri == null) {
            return;
        }
        File file = new File(pathOrUri.startsWith("file:") ? Uri.parse(pathOrUri).getPath() : pathOrUri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri = Uri.fromFile(file);
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            BLUtils.safeStartActivity(context, intent);
        } catch (IllegalArgumentException e) {
            BLLog.e(e);
        }
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            BLLog.e(e);
            return false;
        }
    }
}
