package com.raltarel.feed.ui.cells;

/** A cell that shows the download of an ad's app. */
public interface IDownload {
    void onDownloadStatusChanged(int status);

    void onDownloadProgressChanged(long current, long total);

    void onAppInstalled();
}
