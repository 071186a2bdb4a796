package com.zennora.data.open;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONArray;

/**
 * Once a day, records the installed packages; its upload task sends them as "$applist".
 */
class AppListRecorder implements TriggerListener, TimingPolicy {

    private static final AppListRecorder instance = new AppListRecorder();
    private final AppListUploadTask uploadTask = new AppListUploadTask();
    private Context context;
    private long lastTriggerTime = -1;

    static AppListRecorder getInstance() {
        return instance;
    }

    void init(Context context) {
        this.context = context;
        uploadTask.context = context;
    }

    AppListUploadTask getUploadTask() {
        return uploadTask;
    }

    @Override
    public long getLastTriggerTime() {
        return lastTriggerTime;
    }

    @Override
    public long getMaxDelay() {
        return 24 * 60 * 60 * 1000L;
    }

    @Override
    public void onTrigger(Context ctx, String trigger, int extra) {
        lastTriggerTime = System.currentTimeMillis();
        JSONArray packages = new JSONArray();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.put(info.packageName);
        }
        uploadTask.pending = packages.toString();
    }
}
