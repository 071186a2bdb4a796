package com.melrara.framework.download;

/**
 * Resumes the unfinished tasks, off the main thread (see DownloadManager2$2).
 */
public final class DownloadManager2$3 implements Runnable {
    final DownloadManager2 manager;

    public DownloadManager2$3(DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.resumeUnfinishedTasks();
    }
}
