/*
 * Wraps Android's system DownloadManager behind the IDownload interface. start enqueues a request
 * into the app's external Downloads folder and records an optional listener under the returned
 * download id. The two hooks registered in the constructor report results back. A ContentObserver
 * on the downloads provider reports progress for every running row. A receiver for
 * ACTION_DOWNLOAD_COMPLETE reports the finished row and then drops its listener. Both paths build
 * a DownloadItem, pass it to the listener and post it through Messager. The static helpers read
 * successful downloads through the static downloadManager, which is assigned only in the
 * constructor, so an instance must be built before any of them is called.
 */
package com.melrara.browser.download;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.raltarel.core.BLFile;
import com.raltarel.core.BLLog;
import com.raltarel.core.download.BLDownloadManager;
import com.raltarel.core.download.IDownload;
import com.raltarel.core.msg.Messager;
import com.belvodor.app.ContextHolder;
import com.melrara.framework.download.db.DownloadTask;
import com.melrara.framework.util.ApkUtils;
import com.melrara.framework.util.ToastUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

public final class DownloadImplSystem implements IDownload {
    /**
     * Provider URI that the observer watches and that queryDownloadId queries directly through the
     * ContentResolver, not through DownloadManager.Query.
     */
    private static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");
    /**
     * Static, so it is shared by every instance and by the static helpers; each construction
     * overwrites it with the service from that instance's context.
     */
    private static DownloadManager downloadManager = null;
    /**
     * Handles only ACTION_DOWNLOAD_COMPLETE, the single action registered in the constructor; any
     * other action falls through without work.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            DownloadManager.Query query;
            Cursor c;
            Log.d("qxmdownload", "onReceive...");
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Yields -1 when the extra is absent; the id filter then matches no row,
                // moveToNext returns false and nothing is reported.
                long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                query = new DownloadManager.Query()
                        .setFilterById(extraDownloadId);

                c = downloadManager.query(query);
                if (c == null) {
                    return;
                }

                // Reads at most one row, since the query filters by a single id.
                if (c.moveToNext()) {
                    String url = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                    String extra = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
                    int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    String localUrl = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    int currentSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int totalSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    BLLog.d("downloadId:%s, url:%s, extra:%s, status:%d, local:%s, currentSize:%d, totalSize:%s",
                            extraDownloadId, url, extra, status, localUrl, currentSize, totalSize);

                    BLDownloadManager.Listener listener;
                    // The map is also written by start and read by the observer, so every access
                    // takes the map's own lock. The listener call itself runs outside the lock.
                    synchronized (listeners) {
                        listener = listeners.get(extraDownloadId);
                    }
                    BLDownloadManager.DownloadItem downloadItem = new BLDownloadManager.DownloadItem(
                            extraDownloadId, url, extra, convert(status), localUrl
                    );
                    downloadItem.mCurrentSize = currentSize;
                    downloadItem.mTotalSize = totalSize;
                    // The listener is removed right after onFinish, so each registered id gets one
                    // finish callback. The Messager post below is sent whether or not a listener
                    // existed.
                    if (listener != null) {
                        listener.onFinish(downloadItem);
                        synchronized (listeners) {
                            listeners.remove(extraDownloadId);
                        }
                    }
                    Messager.sendRawObject(88801001, 0, 0, downloadItem);
                }
                c.close();
            }
        }
    };
    private Context context;
    /**
     * Keyed by the id returned from enqueue. Entries are added only when start is given a non-null
     * listener and removed only on completion.
     */
    private HashMap<Long, BLDownloadManager.Listener> listeners;

    private DownloadObserver observer = new DownloadObserver();

    public DownloadImplSystem(Context context) {
        Log.d("qxmdownload", "BLDownloadImplSystem...");
        this.context = context;
        // Assigns the shared static field used by the static helpers below.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        listeners = new HashMap<>();
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // notifyForDescendants is true, so a change to any row under my_downloads triggers
        // onChange.
        context.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, observer);
    }

    public static int countDownloadedApks() {
        Log.d("qxmdownload", "getFeedDbInfoCount...");
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

        Cursor c = downloadManager.query(query);
        if (c == null) {
            return 0;
        }

        int count = 0;

        try {
            while (c.moveToNext()) {
                String localUrl = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                if (localUrl.endsWith(".apk")) {
                    count++;
                }
            }

            return count;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Removes the first successful download whose source URI contains url and stops there, so only
     * one row is removed per call. If deleteOrigalFile is true, it also deletes that row's local
     * file. The result of File.delete is not checked.
     */
    public static void deleteDbInfo(String url, boolean deleteOrigalFile) {
        Log.d("qxmdownload", "deteteDbInfo..." + url);
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

        Cursor c = downloadManager.query(query);
        if (c == null) {
            return;
        }

        while (c.moveToNext()) {
            long downloadId = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
            String u = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
            String extra = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
            int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            String localUrl = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            int currentSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int totalSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

            BLLog.d("downloadId:%s, url:%s, extra:%s, status:%d, local:%s, currentSize:%d, totalSize:%s",
                    downloadId, u, extra, status, localUrl, currentSize, totalSize);

            if (!u.contains(url)) {
                continue;
            }

            Log.d("qxmdownload", "deteteDbInfo...url" + u);
            // remove is called before the file delete; the local path was already read from the
            // cursor, so the delete below can still run.
            downloadManager.remove(downloadId);

            if (deleteOrigalFile) {
                Log.d("qxmdownload", "deteteDbInfo...deleteOrigalFile");
                // the local column holds a file:// URI, not a plain path
                File f = new File(Uri.parse(localUrl).getPath());
                f.delete();
            }

            break;
        }
        c.close();
    }

    /**
     * Appends one DownloadTask to tasks for each successful download, tagged with savedPath
     * "feed". The package name of each task is read from its downloaded file.
     */
    public static void loadFeedDbInfo(List<DownloadTask> tasks) {
        Log.d("qxmdownload", "getFeedDbInfo...");
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

        Cursor c = downloadManager.query(query);
        if (c == null) {
            return;
        }

        try {
            while (c.moveToNext()) {
                long downloadId = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                String url = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                String extra = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
                int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                String localUrl = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                int currentSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // The host gives milliseconds; a task keeps seconds.
                long timestamp = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)) / 1000;

                BLLog.d("downloadId:%s, url:%s, extra:%s, status:%d, local:%s, currentSize:%d, totalSize:%s",
                        downloadId, url, extra, status, localUrl, currentSize, totalSize);

                // new URI can throw URISyntaxException. The catch sits outside the loop, so one
                // bad local URI ends the whole scan; tasks already added stay in the list.
                File file = new File(new URI(localUrl));
                // The long download id is narrowed to int, and the source url fills both text
                // fields of the task.
                DownloadTask task = new DownloadTask((int) downloadId, url, url, file.getAbsolutePath(), false, timestamp);
                task.packageName = ApkUtils.getApkPackageName(ContextHolder.getContext(), file.getAbsolutePath());
                task.savedPath = "feed";
                tasks.add(task);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns its input unchanged, so callers pass on DownloadManager's own STATUS_* values.
     */
    private static int convert(int status) {
        Log.d("qxmdownload", "convert..." + status);
        return status;
    }

    /**
     * Only logs; the system download is not paused.
     */
    @Override
    public final void pause(long downloadId) {
        Log.d("qxmdownload", "pause...".concat(String.valueOf(downloadId)));
    }

    /**
     * Matches the description column, which start fills from extra, not the source URL. It returns
     * the id of the first matching row, or -1 when the query returns null or finds no row.
     */
    @Override
    public final long queryDownloadId(String url) {
        Log.d("qxmdownload", "queryDownloadId...".concat(String.valueOf(url)));
        Cursor c = context.getContentResolver().query(DOWNLOADS_URI, null,
                DownloadManager.COLUMN_DESCRIPTION + "=?",
                new String[]{url}, null);
        if (c == null) {
            return -1;
        }

        long downloadId;
        if (c.moveToFirst()) {
            downloadId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        } else {
            c.close();
            return -1;
        }

        if (c != null) {
            c.close();
        }

        Log.d("qxmdownload", "queryDownloadId..." + url + ", " + downloadId);
        return downloadId;
    }

    @Override
    public final BLDownloadManager.DownloadItem queryDownloadItem(long downloadId) {
        Log.d("qxmdownload", "queryDownloadItem...".concat(String.valueOf(downloadId)));
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);

        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c == null || !c.moveToFirst()) {
                return null;
            }

            String url = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
            String extra = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
            int currentSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int totalSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            String localUrl = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));

            BLLog.d("downloadId:%s, url:%s, extra:%s, currentSize:%d, totalSize:%s, status:%d, local:%s",
                    downloadId, url, extra, currentSize, totalSize, status, localUrl);

            // This constructor takes the sizes, not the status and local URI, so those two are set
            // on the fields after it.
            BLDownloadManager.DownloadItem item = new BLDownloadManager.DownloadItem(downloadId, url, extra, currentSize, totalSize);
            item.mStatus = convert(status);
            item.mLocalUri = localUrl;
            return item;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public final void resume(long downloadId) {
        Log.d("qxmdownload", "resume...".concat(String.valueOf(downloadId)));
    }

    /**
     * The shorter overloads all delegate to the four-argument start, passing null for each omitted
     * argument.
     */
    @Override
    public final long start(String url) {
        return start(url, null, null, null);
    }

    @Override
    public final long start(String url, BLDownloadManager.Listener listener) {
        return start(url, null, null, listener);
    }

    @Override
    public final long start(String url, String extra, BLDownloadManager.Listener listener) {
        return start(url, extra, null, listener);
    }

    @Override
    public final long start(String url, String extra, String fileName, BLDownloadManager.Listener listener) {
        Log.d("qxmdownload", "start..." + url + "," + extra + "," + fileName + "," + listener);
        // Storage permissions are runtime checks from API 23 on. If either read or write is not
        // granted, the user gets an action toast that opens settings, and no request is made.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showWithAction(context, "没有磁盘空间权限", "点击设置",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // First tries the settings action named here. If starting it
                                // throws for any reason, it falls back to the standard
                                // application-details screen for this package.
                                try {
                                    Intent localIntent =
                                            new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
                                    localIntent.putExtra("packagename", context.getPackageName());
                                    context.startActivity(localIntent);
                                } catch (Exception e) {
                                    // 否则跳转到应用详情
                                    Intent localIntent = new Intent();
                                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri localUri = Uri.fromParts("package", context.getPackageName(), null);
                                    localIntent.setData(localUri);
                                    context.startActivity(localIntent);
                                }
                            }
                        });
                return -1;
            }
        }

        String state = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED aborts the call. MEDIA_SHARED gets its own toast
        // message, and every other state gets the second one.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Context context;
            String msg;
            if (Environment.MEDIA_SHARED.equals(state)) {
                context = this.context;
                msg = "SD卡正忙。要允许下载，请在通知中触摸“关闭 USB 存储设备”。";

            } else {
                context = this.context;
                msg = "需要有SD卡才能下载。";
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return -1;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Mobile and Wi-Fi are both allowed, but roaming is not, so on a roaming connection the
        // system holds the download until that changes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);

        if (extra != null) {
            request.setDescription(extra);
        }

        // With no explicit name, the file is named from the url by BLFile.getFileName.
        if (fileName == null) {
            fileName = BLFile.getFileName(url);
        }

        // This is the app-specific external Downloads folder. When it is null or does not exist,
        // -1 is returned, because the destination cannot be set.
        File downloadFolder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadFolder == null || !downloadFolder.exists()) {
            return -1;
        }

        request.setDestinationUri(Uri.fromFile(new File(downloadFolder, fileName)));
        long downloadId;
        try {
            downloadId = downloadManager.enqueue(request);
            // The id is posted right after enqueue, with the same message id that the completion
            // receiver uses.
            BLDownloadManager.DownloadItem item = new BLDownloadManager.DownloadItem(downloadId, url, extra, 100, null);
            if (listener != null) {
                synchronized (listeners) {
                    listeners.put(downloadId, listener);
                }
            }
            Messager.sendRawObject(88801001, 0, 0, item);
        } catch (Exception e) {
            BLLog.e(e);
            downloadId = -1;
        }
        return downloadId;
    }

    @Override
    public final void stop(long downloadId) {
        Log.d("qxmdownload", "stop...".concat(String.valueOf(downloadId)));
        // DownloadManager.remove cancels the download if it is still running and deletes its row
        // and any downloaded file.
        downloadManager.remove(downloadId);
    }

    /**
     * Turns change notifications from the downloads provider into progress reports. Each
     * notification re-queries every running download, not just the row that changed.
     */
    final class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            super(null);
        }

        @Override
        public final void onChange(boolean selfChange) {
            Log.d("qxmdownload", "onChange...".concat(String.valueOf(selfChange)));
            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterByStatus(DownloadManager.STATUS_RUNNING);

            Cursor c = downloadManager.query(query);
            if (c == null) {
                return;
            }

            while (c.moveToNext()) {
                long downloadId = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                String url = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                String extra = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
                int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                String localUrl = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                int currentSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                BLLog.d("downloadId:%s, url:%s, extra:%s, status:%d, local:%s, currentSize:%d, totalSize:%s",
                        downloadId, url, extra, status, localUrl, currentSize, totalSize);

                BLDownloadManager.Listener listener;
                synchronized (listeners) {
                    listener = listeners.get(downloadId);
                }
                // The raw status is passed here without going through convert; since convert
                // returns its input unchanged, the value is the same.
                BLDownloadManager.DownloadItem downloadItem = new BLDownloadManager.DownloadItem(downloadId,
                        url, extra, status, localUrl);
                downloadItem.mCurrentSize = currentSize;
                downloadItem.mTotalSize = totalSize;
                if (listener != null) {
                    listener.onProgess(downloadItem);
                }
                // Progress is posted under 88801000, a different message id from the 88801001 used
                // for enqueue and completion.
                Messager.sendRawObject(88801000, 0, 0, downloadItem);
            }

            c.close();
        }
    }
}
