package com.melrara.framework.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Receives the download engine's task events (see DownloadManager2.addListener); every method
 * does nothing unless overridden.
 */
public abstract class DownloadTaskListener {

    public void onPending(BaseDownloadTask task, int soFar, int total) {
    }

    public void onStarted(BaseDownloadTask task) {
    }

    public void onStarted(BaseDownloadTask task, int soFar, int total) {
    }

    public void onConnected(BaseDownloadTask task, int etag, int total) {
    }

    public void onProgress(BaseDownloadTask task, int soFar, int total) {
    }

    public void onRetry(BaseDownloadTask task, int status, int total) {
    }

    public void onPaused(BaseDownloadTask task) {
    }

    public void onPaused(BaseDownloadTask task, int soFar, int total) {
    }

    public void onError(BaseDownloadTask task) {
    }

    public void onWarn(BaseDownloadTask task) {
    }

    public void onCompleted(BaseDownloadTask task) {
    }
}
