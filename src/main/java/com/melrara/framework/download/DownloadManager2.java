/*
 * Runs downloads through the FileDownloader engine and keeps one row per URL in a task table. The
 * download overloads check the url, name and path and build the target path. downloadInternal then
 * registers the caller's listener, queues the task with the shared downloadListener and replaces
 * any row stored for the same url. downloadListener writes each engine event's status into that
 * row and passes the event to every registered DownloadTaskListener. On completion it also fills
 * in the mime, APK label and package, raises the red-dot count and may install the APK. init must
 * run first, because context is null until then.
 */
package com.melrara.framework.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.melrara.framework.R;
import com.melrara.framework.download.db.DownloadDbHelper;
import com.melrara.framework.download.db.DownloadTask;
import com.melrara.framework.mime.MimeType;
import com.melrara.framework.mime.OtherMimeType;
import com.melrara.framework.mime.registry.MimeDetector;
import com.melrara.framework.mime.registry.MimeRegistry;
import com.melrara.framework.util.ApkUtils;
import com.melrara.framework.util.EventReporter;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.RedDotManager;
import com.melrara.framework.util.TaskRunner;
import com.melrara.framework.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Singleton that wraps FileDownloader, keeps one task row per URL in TaskDao, and forwards
 * engine events to listeners. context must be non-null before most methods run.
 */
public class DownloadManager2 {
    public static final String TAG = "b";
    /**
     * Stays null until init runs; checkStoragePermission dereferences it on API 23 and above, so
     * download calls need init first.
     */
    public Context context;
    /**
     * Engine handle shared with ServiceConnectListener, which sets its network thread count once
     * the service connects.
     */
    public FileDownloader fileDownloader;

    /**
     * Private, so the only instance is the one DownloadManagerHolder creates on the first
     * getInstance call.
     */
    private DownloadManager2() {
        fileDownloader = FileDownloader.getImpl();
    }

    /**
     * Called once at app start: sets the context up for FileDownloader and binds its service; on
     * connect, ServiceConnectListener applies the thread count and may resume unfinished tasks.
     */
    public final void init(Context ctx) {
        // The application context is kept rather than the caller's, so the long-lived singleton
        // does not hold on to an Activity.
        context = ctx.getApplicationContext();
        FileDownloader.setup(context);
        // The connect listener is added before bindService so it is already in place when the
        // service reports connected.
        fileDownloader.addServiceConnectListener(new ServiceConnectListener(this));
        fileDownloader.bindService();
    }

    /**
     * After the user changes: makes the new user's task table and shows the new user's red dot.
     */
    public final void refresh() {
        TaskDao.getInstance(context).getDatabase();
        // This only republishes the stored count for the current context; completed() is where the
        // count goes up.
        RedDotManager.getInstance().notifyListeners(RedDotManager.getCount(context));
    }

    /**
     * Returns -1 for an empty url or path without calling FileDownloadUtils.
     */
    public static int generateId(String url, String path, boolean isDirectory) {
        // TextUtils.isEmpty also treats null as empty, so a null url or path gives -1 as well.
        return (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) ? -1 : FileDownloadUtils.generateId(url, path, isDirectory);
    }

    public static DownloadManager2 getInstance() {
        // Class initialization of the holder creates the instance once and without locking, on the
        // first call.
        return DownloadManagerHolder.instance;
    }

    /**
     * Falls back to the name in the url when the path is empty or the Content-Disposition in path
     * yields nothing.
     */
    public static String getFileName(String url, String path) {
        if (TextUtils.isEmpty(path)) {
            return FileDownloadUtils.generateFileName(url);
        }

        String temp = FileDownloadUtils.parseContentDisposition(path);
        return TextUtils.isEmpty(temp) ? FileDownloadUtils.generateFileName(url) : temp;
    }

    /**
     * Returns a usable path or null. An empty input becomes the stored download path, and input
     * containing "../" gives null. Otherwise the path must exist as, or be created as, a directory
     * (isDirectory true) or a regular file. A path that exists as the other kind, or whose mkdirs
     * or createNewFile fails, gives null. Creating the directory or an empty file is a side effect
     * of the check.
     */
    private String checkPath(String path, boolean isDirectory) {
        String resPath = null;
        if (TextUtils.isEmpty(path)) {
            resPath = PrefsHelper.getDownloadPath(context);
        } else if (!path.contains("../")) {
            if (isDirectory) {
                File file = new File(path);
                if (!file.exists() || !file.isDirectory()) {
                    if (file.exists() && !file.isDirectory()) {
                        resPath = null;
                    } else if (file.mkdirs()) {
                        resPath = path;
                    }
                } else {
                    resPath = path;
                }

            } else {
                File file = new File(path);
                if (!file.exists() || !file.isFile()) {
                    if (file.exists() && !file.isFile()) {
                        resPath = null;
                    } else {
                        boolean createNewFile;
                        try {
                            // createNewFile returns false when the file already appeared, and
                            // throws IOException when, for example, the parent directory is
                            // missing; both cases leave resPath null.
                            createNewFile = file.createNewFile();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                            createNewFile = false;
                        }
                        if (createNewFile) {
                            resPath = path;
                        }
                    }
                } else {
                    resPath = path;
                }
            }
        }
        return resPath;
    }

    /**
     * The steps run in order. The listener is added before the task is queued so it hears the
     * first events. The task is queued and started. Only then is the url's old row dropped and a
     * new one inserted.
     */
    private void downloadInternal(String url, String name, String path, boolean isDirectory, String mime, boolean wifiRequired, final DownloadTaskListener listener) {
        LogUtil.logDebug(" _download_internal url " + url, new Object[0]);
        LogUtil.logDebug(" _download_internal name " + name, new Object[0]);
        LogUtil.logDebug(" _download_internal pathOrDirectory " + path, new Object[0]);
        LogUtil.logDebug(" _download_internal isDirectory " + isDirectory, new Object[0]);
        // A null listener is ignored by addListener, so callers without one still get a download.
        addListener(listener);
        // asInQueueTask().enqueue() only adds the task to the queue tied to downloadListener;
        // nothing runs until start below.
        fileDownloader.create(url)
                .setWifiRequired(wifiRequired)
                .setPath(path, isDirectory).setListener(downloadListener).asInQueueTask().enqueue();

        // false selects parallel rather than serial running of all tasks queued with
        // downloadListener.
        fileDownloader.start(downloadListener, false);

        // Removing the earlier row for this url keeps one row per url, so a repeated download
        // replaces its record instead of adding a second one.
        DownloadTask dmTask = TaskDao.getInstance(context).queryByUrl(url);
        if (dmTask != null) {
            TaskDao.getInstance(context).deleteById(dmTask.downloadId);
        }

        LogUtil.logDebug("time " + Calendar.getInstance().getTimeInMillis(), new Object[0]);
        // insertTask runs inside the log argument, so the row is written even though only the
        // return value is logged. The time is stored in seconds, e.g. 12,345 ms becomes 12.
        LogUtil.logDebug("download model " + TaskDao.getInstance(context).insertTask(url, name, path, isDirectory, Calendar.getInstance().getTimeInMillis() / 1000, mime), new Object[0]);
    }

    private static boolean checkStoragePermission(Context context) {
        // Before API 23 storage permissions are granted at install, so the check passes. From API
        // 23 both write and read external storage must be granted.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else if (context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 检查 url 非空、存储权限，以及 filename 和 pathOrDirectory 不含 "../"
     */
    private boolean checkDownloadParams(String url, String name, String pathOrDirectory) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!checkStoragePermission(context)) {
            LogUtil.logDebug("checkPermission fail", new Object[0]);
            return false;
        }
        // Null or empty name and path pass here, since only non-empty values are checked for
        // "../".
        if ((!TextUtils.isEmpty(name)) && name.contains("../")) {
            return false;
        }
        if ((!TextUtils.isEmpty(pathOrDirectory)) && pathOrDirectory.contains("../")) {
            return false;
        }
        return true;
    }

    /**
     * The argument is parsed as a Content-Disposition value, not as a url path. Unlike
     * getFileName, there is no fallback to the name in the url, so the result can be empty.
     */
    public static String getFileNameFromUrl(String url) {
        return FileDownloadUtils.parseContentDisposition(url);
    }

    public final DownloadTask getTask(String url) {
        DownloadTask task = TaskDao.getInstance(context).queryByUrl(url);
        if (task != null) {
            return task;
        }

        return null;
    }

    /**
     * OtherMimeType is handled with its own query. It returns rows with status -3 (the value
     * completed() stores) or 0 whose mime is not in the set registered for that class, newest id
     * first. When that set is null or empty it returns null, not an empty list. Every other class
     * goes to queryByMimes with its registered set.
     */
    public final List<DownloadTask> getTasks(Class<? extends MimeType> mimeClass) {
        List<DownloadTask> models;

        Set<String> entries = MimeRegistry.MimeRegistryHolder.getInstance().getMimesForType(mimeClass);

        if (OtherMimeType.class.equals(mimeClass)) {
            TaskDao dao = TaskDao.getInstance(context);
            if (entries != null && entries.size() != 0) {
                // Builds a comma-separated quoted list, e.g. {a/b, c/d} gives 'a/b','c/d'. The
                // comma goes in before every entry but the first.
                StringBuilder sb = new StringBuilder();
                int i = 0;
                for (String entry : entries) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append("'").append(entry).append("'");
                    i++;
                }

                SQLiteDatabase database = dao.getDatabase();

                // The (byte) casts only fix the literal type; %d prints them as -3 and 0. The
                // selection becomes, e.g., status in (-3,0) AND mime not in ('a/b').
                Cursor cursor = database.query(DownloadDbHelper.getTableName(),
                        null,
                        "status" + String.format(" in (%d,%d)", (byte) -3, (byte) 0)
                        + " AND mime" + String.format(" not in (%s)", sb.toString()),
                        null,
                        null,
                        null,
                        "id DESC",
                        null);

                models = TaskDao.cursorToTasks(cursor);

                // Cursor is Closeable from API 16, so closeQuietly can take it; on older versions
                // it is closed directly.
                if (Build.VERSION.SDK_INT >= 16) {
                    TaskDao.closeQuietly((Closeable) cursor);
                } else if (cursor != null) {
                    cursor.close();
                }

                // The database handle is closed only after cursorToTasks has copied the rows into
                // the list.
                TaskDao.closeQuietly(database);
            } else {
                models = null;
            }
        } else {
            models = TaskDao.getInstance(context).queryByMimes(entries);
        }

        return models;
    }

    /**
     * Pauses the task, then clears the engine's stored data for the id. When that succeeds, it
     * deletes the temp file and the file at path. With deleteFile false, path is blanked first, so
     * the path-based deletes do not target the download itself. The row is read before it is
     * deleted so its full path can still be removed when deleteFile is true.
     */
    public final void clearTask(int id, String path, boolean deleteFile) {
        if (!deleteFile) {
            path = "";
        }
        // The pause comes first so the engine stops writing before its data and files are removed.
        fileDownloader.pause(id);
        boolean flag = false;
        if (FileDownloadServiceProxy.getImpl().clearTaskData(id)) {
            File tempFile = new File(FileDownloadUtils.getTempPath(path));
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempFile = new File(path);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            flag = true;
        }

        LogUtil.logDebug("clear deleteRes " + flag, new Object[0]);
        // The row is read before deleteById; after the delete its full path could no longer be
        // looked up.
        DownloadTask dmTask = TaskDao.getInstance(context).queryById(id);
        TaskDao.getInstance(context).deleteById(id);

        if (dmTask != null && deleteFile) {
            new File(dmTask.getFullPath()).delete();
        }
    }

    /**
     * Null is refused. Duplicates are kept because listeners is a list, so a listener added twice
     * gets every event twice.
     */
    public final boolean addListener(DownloadTaskListener listener) {
        if (listener == null) {
            return false;
        }
        synchronized (listeners) {
            return listeners.add(listener);
        }
    }

    /**
     * Saves into the stored download directory (isDirectory true), with no wifi requirement.
     * Unlike checkDownloadParams, this overload also refuses an empty name.
     */
    public final boolean download(String url, String name, String mime, DownloadTaskListener listener) {
        if (!checkDownloadParams(url, name, null)) {
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        downloadInternal(url, name, PrefsHelper.getDownloadPath(context), true, mime, false, listener);
        return true;
    }

    /**
     * Treats pathOrDirectory as a directory, creating it if needed, and downloads to
     * directory/name as a file path. It must be non-null, because endsWith runs right after the
     * checks. No listener is added, so only already registered listeners hear its events.
     */
    public final boolean download(String url, String name, String pathOrDirectory, String mime, boolean wifiRequired) {
        if (!checkDownloadParams(url, name, pathOrDirectory)) {
            return false;
        }

        // One trailing separator is trimmed, e.g. /sdcard/dl/ becomes /sdcard/dl, so the join
        // below does not double it.
        if (pathOrDirectory.endsWith(File.separator)) {
            pathOrDirectory = pathOrDirectory.substring(0, pathOrDirectory.length() - 1);
        }
        File file = new File(pathOrDirectory);
        if (file.exists()) {
            if (!file.isDirectory()) {
                LogUtil.logDebug("exist and not directory", new Object[0]);
                return false;
            }
        } else {
            if (!file.mkdirs()) {
                LogUtil.logDebug("mkdirs fail", new Object[0]);
                return false;
            }
        }
        String realPath = pathOrDirectory + File.separator + name;
        LogUtil.logDebug("real download path " + realPath, new Object[0]);
        downloadInternal(url, name, realPath, false, mime, wifiRequired, null);
        return true;
    }

    /**
     * filePath is the full target file. Its name is the part after the last separator, e.g.
     * /sdcard/dl/a.apk gives a.apk. A path with no separator, or one that is an existing
     * directory, is refused.
     */
    public final boolean download(String url, String filePath, String mime, boolean wifiRequired, DownloadTaskListener listener) {
        if (!checkDownloadParams(url, null, filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            return false;
        }

        int index = filePath.lastIndexOf(File.separator);
        if (index < 0) {
            return false;
        }

        String name = filePath.substring(index + 1);
        downloadInternal(url, name, filePath, false, mime, wifiRequired, listener);
        return true;

    }

    /**
     * Pauses every task and drops all listeners, so later engine events reach no
     * DownloadTaskListener until new ones are added.
     */
    public final void stopAll() {
        fileDownloader.pauseAll();
        if (listeners != null) {
            synchronized (listeners) {
                listeners.clear();
            }
        }
    }

    /**
     * List.remove drops one occurrence only, so a listener added twice needs two calls.
     */
    public final boolean removeListener(DownloadTaskListener listener) {
        if (listener == null) {
            return false;
        }
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    /**
     * Reads rows whose status is neither -3 nor -2, the values completed() and paused() store.
     * Each row is queued again through the matching download overload, which goes through
     * downloadInternal and so replaces the row with a new one. Directory rows need a non-empty
     * name and a usable directory. File rows need an empty name or a path ending in it, and
     * checkPath may first create an empty file. Returns true whether or not rows were found.
     */
    public final boolean resumeUnfinishedTasks() {
        SQLiteDatabase database = TaskDao.getInstance(context).getDatabase();
        Cursor cursor = database.query(DownloadDbHelper.getTableName(), null,
                "status" + String.format(" not in (%d,%d)", (byte) -3, (byte) -2),
                null, null, null, null, null);
        List<DownloadTask> result = TaskDao.cursorToTasks(cursor);
        if (Build.VERSION.SDK_INT >= 16) {
            TaskDao.closeQuietly((Closeable) cursor);
        } else if (cursor != null) {
            cursor.close();
        }
        TaskDao.closeQuietly(database);
        if (result == null) {
            LogUtil.logDebug("downloadAllNotCompletedAndNotPausedTasks null", new Object[0]);
            return true;
        }

        LogUtil.logDebug("downloadAllNotCompletedAndNotPausedTasks size " + result.size(), new Object[0]);
        Iterator<DownloadTask> iterator = result.iterator();

        DownloadTask dmTask;

        String url;
        String name;
        String path;
        boolean isDirectory;
        String mime;
        boolean wifiRequired;

        while (iterator.hasNext()) {
            dmTask = iterator.next();

            url = dmTask.url;
            name = dmTask.name;
            path = dmTask.path;
            isDirectory = dmTask.isDirectory;
            mime = dmTask.mime;
            // The WIFI_REQUIRED preference, default true, decides this for every resumed task;
            // nothing from the row is used.
            wifiRequired = PrefsHelper.getBoolean(context, "WIFI_REQUIRED", true);
            if (checkDownloadParams(url, name, path)) {
                if (isDirectory) {
                    if (!TextUtils.isEmpty(name)) {
                        if (!TextUtils.isEmpty(checkPath(path, true))) {
                            download(url, name, path, mime, wifiRequired);
                        }
                    }

                } else if (TextUtils.isEmpty(name) || path.endsWith(name)) {
                    if (!TextUtils.isEmpty(checkPath(path, false))) {
                        download(url, path, mime, wifiRequired, null);
                    }

                }
            }
        }


        return true;
    }

    /**
     * One engine listener shared by every queued task. Each callback updates the row by task id,
     * then calls the listeners while holding their lock. That lock is reentrant, so a
     * DownloadTaskListener must not add or remove listeners from inside a callback: the change
     * would break the loop in progress.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {

        // Looks the row up by the engine's task id; when no row matches, the event changes nothing
        // in the table.
        private void updateStatus(int id, int status) {
            DownloadTask task = TaskDao.getInstance(context).queryById(id);
            if (task == null) {
                return;
            }
            task.status = status;
            TaskDao.getInstance(context).updateTask(task);
        }

        @Override
        public final void started(BaseDownloadTask task) {
            LogUtil.logDebug("started", new Object[0]);
            // started and pending both store 6, so the table does not tell these two states apart.
            updateStatus(task.getId(), 6);

            synchronized (listeners) {
                for (DownloadTaskListener listener : listeners) {
                    listener.onStarted(task);
                }
            }
            EventReporter.reportEvent("lsbr_dl_load");
        }

        @Override
        public final void pending(BaseDownloadTask task, int p1, int p2) {
            LogUtil.logDebug("pending", new Object[0]);
            updateStatus(task.getId(), 6);
            synchronized (listeners) {
                for (DownloadTaskListener listener : listeners) {
                    listener.onPending(task, p1, p2);
                }
            }
            EventReporter.reportEvent("lsbr_dl_loading");
        }

        @Override
        public final void progress(BaseDownloadTask task, int p1, int p2) {
            // progress writes nothing to the row, so the table keeps no byte counts; only
            // listeners see them.
            LogUtil.logDebug("progress id " + task.getId() + " path " + task.getPath(), new Object[0]);
            LogUtil.logDebug("progress soFayBytes " + p1 + " totalBytes " + p2, new Object[0]);
            synchronized (listeners) {
                for (DownloadTaskListener listener : listeners) {
                    listener.onProgress(task, p1, p2);
                }
            }
        }

        @Override
        public final void paused(BaseDownloadTask task, int p1, int p2) {
            LogUtil.logDebug("paused", new Object[0]);
            updateStatus(task.getId(), -2);
            synchronized (listeners) {
                for (DownloadTaskListener listener : listeners) {
                    listener.onPaused(task, p1, p2);
                }
            }
        }

        @Override
        public final void error(BaseDownloadTask task, Throwable throwable) {
            LogUtil.logDebug("error", new Object[0]);
            LogUtil.logException(throwable);

            updateStatus(task.getId(), -1);
            synchronized (listeners) {
                for (DownloadTaskListener listener : listeners) {
                    listener.onError(task);
                }
            }
            // Only out-of-space failures show a toast; other errors reach only the listeners and
            // the event report.
            if (throwable instanceof FileDownloadOutOfSpaceException) {
                ToastUtils.show(context,
                        R.string.download_msg_no_enough_space);
            }
            EventReporter.reportEvent("lsbr_dl_fail");
        }

        @Override
        public final void warn(BaseDownloadTask task) {
            LogUtil.logDebug("warn", new Object[0]);
            updateStatus(task.getId(), -4);
            synchronized (listeners) {
                for (DownloadTaskListener listener : listeners) {
                    listener.onWarn(task);
                }
            }
        }

        // The mime is filled from the file only when the row has none. The row is then read again,
        // and its name is replaced by the APK label when there is one. Status -3 and the package
        // name are stored. The APK is installed only when a package name was found and
        // AUTO_INSTALL_WHEN_DOWNLOAD_COMPLETED is on (default off).
        @Override
        public final void completed(BaseDownloadTask task) {
            LogUtil.logDebug("completed", new Object[0]);

            int id = task.getId();
            DownloadTask dm = TaskDao.getInstance(context).queryById(id);
            if (dm != null && TextUtils.isEmpty(dm.mime)) {
                dm.mime = MimeDetector.getMimeType(new File(dm.getFullPath()));
                TaskDao.getInstance(context).updateTask(dm);
                LogUtil.logDebug("name " + dm.name + " mime " + dm.mime, new Object[0]);
            }

            // Reading the row again makes this update start from the copy that already has the
            // mime, so it does not write back an older copy.
            id = task.getId();
            dm = TaskDao.getInstance(context).queryById(id);
            if (dm != null) {
                String apkLabel = ApkUtils.getApkLabel(context, dm.getFullPath());
                if (!TextUtils.isEmpty(apkLabel)) {
                    dm.name = apkLabel;
                }
                dm.status = -3;
                dm.packageName = ApkUtils.getApkPackageName(context, dm.getFullPath());
                TaskDao.getInstance(context).updateTask(dm);

                if (!TextUtils.isEmpty(dm.packageName)) {
                    if (PrefsHelper.getBoolean(context, "AUTO_INSTALL_WHEN_DOWNLOAD_COMPLETED", false)) {
                        ApkUtils.installApk(context, dm.getFullPath());
                    }
                }
            }

            // Holding the manager's lock keeps read, increment, save and notify together, e.g. a
            // stored 2 becomes 3 and listeners get 3.
            RedDotManager redDotManager = RedDotManager.RedDotManagerHolder.getInstance();
            synchronized (redDotManager) {
                int count = RedDotManager.getCount(context) + 1;
                RedDotManager.saveCount(context, count);
                redDotManager.notifyListeners(count);
            }

            synchronized (listeners) {
                for (DownloadTaskListener listener : listeners) {
                    listener.onCompleted(task);
                }
            }

            ToastUtils.showWithAction(context, context.getString(R.string.download_completed),
                    context.getString(R.string.app_click_to_view),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            EventReporter.reportEvent("lsbr_dl_success");
        }
    };

    /**
     * Guarded by its own monitor. It is initialized after downloadListener, but the listener reads
     * it only inside callbacks, so the field order does no harm.
     */
    List<DownloadTaskListener> listeners = new ArrayList<>();

    public final List<DownloadTask> getAllTasks() {
        return TaskDao.getInstance(context).queryAll();
    }

    /**
     * Rows with status -3 (set in completed()) or 0, newest id first, closed the same way as in
     * getTasks.
     */
    public final List<DownloadTask> getCompletedTasks() {
        SQLiteDatabase database = TaskDao.getInstance(context).getDatabase();
        Cursor cursor = database.query(DownloadDbHelper.getTableName(), null,
                "status" + String.format(" in (%d,%d)", (byte) -3, (byte) 0), null, null, null, "id DESC");
        List<DownloadTask> models = TaskDao.cursorToTasks(cursor);
        if (Build.VERSION.SDK_INT >= 16) {
            TaskDao.closeQuietly((Closeable) cursor);
        } else if (cursor != null) {
            cursor.close();
        }
        TaskDao.closeQuietly(database);

        return models;
    }

    /**
     * 实例化延迟加载
     */
    public static final class DownloadManagerHolder {
        private static final DownloadManager2 instance = new DownloadManager2();
    }

    /**
     * Holds the manager so the connect callback can reach its engine and context.
     */
    static final class ServiceConnectListener extends FileDownloadConnectListener {
        final DownloadManager2 manager;

        public ServiceConnectListener(DownloadManager2 manager) {
            this.manager = manager;
        }

        @Override
        public final void connected() {
            Log.d(DownloadManager2.TAG, "connected");
            int maxThreadCount = DownloadConfig.maxThreadCount;
            // While tasks are running, FileDownloader keeps the thread count unchanged and logs why.
            manager.fileDownloader.setMaxNetworkThreadCount(maxThreadCount);
            // Defaults to false, so unfinished rows stay idle at start unless the preference is
            // set.
            boolean autoDownload = PrefsHelper.getBoolean(manager.context, "AUTO_DOWNLOAD_WHEN_APPLICATION_START", false);
            if (autoDownload) {
                TaskRunner.execute(new ResumeUnfinishedTask(this.manager));
            }
        }

        @Override
        public final void disconnected() {
            Log.d(DownloadManager2.TAG, "disconnected");
        }
    }

    /**
     * Resumes the unfinished tasks, off the main thread (see ServiceConnectListener).
     */
    static final class ResumeUnfinishedTask implements Runnable {
        final DownloadManager2 manager;

        public ResumeUnfinishedTask(DownloadManager2 manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {
            manager.resumeUnfinishedTasks();
        }
    }
}
