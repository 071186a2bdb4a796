package com.melrara.framework.download;

import android.util.Log;

import com.melrara.framework.util.TaskRunner;
import com.liulishuo.filedownloader.FileDownloadConnectListener;

/**
 * Connection listener for the downloader. On connect it applies the configured thread count and
 * may resume unfinished tasks.
 */
public final class DownloadManager2$2 extends FileDownloadConnectListener {
    final DownloadManager2 manager;

    public DownloadManager2$2(DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void connected() {
        Log.d(DownloadManager2.TAG, "connected");
        int maxThreadCount = DownloadConfig.maxThreadCount;
        // While tasks are running, FileDownloader keeps the thread count unchanged and logs why.
        manager.fileDownloader.setMaxNetworkThreadCount(maxThreadCount);
        // Auto-resume defaults to false. When enabled, the resume is handed to TaskRunner instead
        // of running inline.
        boolean autoDownload = PrefsHelper.getBoolean(manager.context, "AUTO_DOWNLOAD_WHEN_APPLICATION_START", false);
        if (autoDownload) {
            TaskRunner.execute(new DownloadManager2$3(this.manager));
        }
    }

    @Override
    public final void disconnected() {
        Log.d(DownloadManager2.TAG, "disconnected");
    }
}
