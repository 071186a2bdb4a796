package com.raltarel.core.download;

/** The host's downloads, handed in through BLDownloadManager.setImpl. */
public interface IDownload {
    long start(String url);

    long start(String url, BLDownloadManager.Listener listener);

    long start(String url, String extra, BLDownloadManager.Listener listener);

    long start(String url, String extra, String fileName, BLDownloadManager.Listener listener);

    void pause(long downloadId);

    void resume(long downloadId);

    void stop(long downloadId);

    long queryDownloadId(String extra);

    BLDownloadManager.DownloadItem queryDownloadItem(long downloadId);
}
