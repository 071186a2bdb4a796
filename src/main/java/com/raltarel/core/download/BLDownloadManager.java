package com.raltarel.core.download;

/**
 * Forwards to the host's IDownload set by setImpl. Until one is set, downloads do not start and
 * queries find nothing.
 */
public class BLDownloadManager {

    /** A download's state; mStatus is DownloadManager's STATUS_* value, or 100 just after enqueue. */
    public static class DownloadItem {
        public long mDownloadId;
        public String mUrl;
        public String mExtra;
        public int mStatus;
        public String mLocalUri;
        public long mCurrentSize;
        public long mTotalSize;

        public DownloadItem(long downloadId, String url, String extra, int status, String localUri) {
            mDownloadId = downloadId;
            mUrl = url;
            mExtra = extra;
            mStatus = status;
            mLocalUri = localUri;
        }

        public DownloadItem(long downloadId, String url, String extra, long currentSize, long totalSize) {
            mDownloadId = downloadId;
            mUrl = url;
            mExtra = extra;
            mCurrentSize = currentSize;
            mTotalSize = totalSize;
        }
    }

    public interface Listener {
        void onFinish(DownloadItem item);

        void onProgess(DownloadItem item);
    }

    private static final BLDownloadManager instance = new BLDownloadManager();
    private IDownload impl;

    public static BLDownloadManager getInstance() {
        return instance;
    }

    public void setImpl(IDownload impl) {
        this.impl = impl;
    }

    public long start(String url, String extra, String fileName, Listener listener) {
        return impl != null ? impl.start(url, extra, fileName, listener) : -1;
    }

    public void pause(long downloadId) {
        if (impl != null) {
            impl.pause(downloadId);
        }
    }

    public void resume(long downloadId) {
        if (impl != null) {
            impl.resume(downloadId);
        }
    }

    public void stop(long downloadId) {
        if (impl != null) {
            impl.stop(downloadId);
        }
    }

    public long queryDownloadId(String extra) {
        return impl != null ? impl.queryDownloadId(extra) : -1;
    }

    public DownloadItem queryDownloadItem(long downloadId) {
        return impl != null ? impl.queryDownloadItem(downloadId) : null;
    }
}
