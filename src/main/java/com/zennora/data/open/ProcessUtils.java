package com.zennora.data.open;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

class ProcessUtils {

    /**
     * The name of this process, or null when the running processes can't be read.
     */
    static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * The preference files of SharedPrefsStorage ("__wk_backup_storage_*").
     */
    static File[] listBackupFiles(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.startsWith("__wk_backup_storage_");
            }
        });
    }
}
