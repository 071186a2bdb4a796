package com.melrara.framework.download;

import android.util.Log;

import com.melrara.framework.util.TaskRunner;
import com.liulishuo.filedownloader.e_2;
import com.liulishuo.filedownloader.f.d;
import com.liulishuo.filedownloader.h;
import com.liulishuo.filedownloader.m;

/**
 * Connection listener for the downloader. On connect it applies the configured thread count and
 * may resume unfinished tasks.
 */
public final class DownloadManager2$2 extends e_2 {
    final DownloadManager2 manager;

    public DownloadManager2$2(DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void a() {
        Log.d(DownloadManager2.TAG, "connected");
        int maxThreadCount = DownloadConfig.maxThreadCount;
        // While the collection checked here is non-empty, the thread count stays unchanged and
        // only the message is emitted.
        if (!h.a.a().a_4.isEmpty()) {
            d.d(manager.fileDownloader, "Can't change the max network thread count, because there are actively executing tasks in FileDownloader, please try again after all actively executing tasks are completed or invoking FileDownloader#pauseAll directly.");
        } else {
            m.a.a().e(maxThreadCount);
        }
        // Auto-resume defaults to false. When enabled, the resume is handed to TaskRunner instead
        // of running inline.
        boolean autoDownload = PrefsHelper.getBoolean(manager.context, "AUTO_DOWNLOAD_WHEN_APPLICATION_START", false);
        if (autoDownload) {
            TaskRunner.execute(new DownloadManager2$3(this.manager));
        }
    }

    @Override
    public final void b() {
        Log.d(DownloadManager2.TAG, "disconnected");
    }
}
