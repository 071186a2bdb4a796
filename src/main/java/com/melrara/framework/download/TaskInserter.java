/*
 * Records a finished download as a row without going through the engine. Any row for the same url
 * is deleted first, even when the empty-directory check then returns null. A new row is then
 * inserted with the given mime and status -3, the value DownloadManager2.completed() stores.
 * Returns that row, or null for a null context, an empty directory or a failed insert.
 */
package com.melrara.framework.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrara.framework.download.db.DownloadDbHelper;
import com.melrara.framework.download.db.DownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

public final class TaskInserter {
    private TaskInserter() {
    }

    public static DownloadTask insertTask(Context context, String filename, String url, String directory, long taskTime, String urlMime) {
        if (context == null) {
            return null;
        }
        DownloadTask task = TaskDao.getInstance(context).queryByUrl(url);
        if (task != null) {
            TaskDao.getInstance(context).deleteById(task.downloadId);
        }

        TaskDao dao = TaskDao.getInstance(context);

        if (TextUtils.isEmpty(directory)) {
            return null;
        }

        boolean insertRes;

        SQLiteDatabase database = dao.getDatabase();
        // The id comes from the hash of the directory's MD5, so two inserts with the same
        // directory get the same id.
        DownloadTask model = new DownloadTask(
                FileDownloadUtils.md5(directory).hashCode(),
                filename,
                url,
                directory,
                false,
                taskTime);
        model.mime = urlMime;
        model.status = -3;
        {
            // SQLiteDatabase.insert returns -1 on failure; the database is closed whatever the
            // result.
            insertRes = database.insert(DownloadDbHelper.getTableName(), null, model.toContentValues()) != -1;
            TaskDao.closeQuietly(database);
        }

        if (insertRes) {
            return model;
        }

        return null;
    }

    public static final class TaskInserterHolder {
        private static final TaskInserter instance = new TaskInserter();

        public static TaskInserter getInstance() {
            return instance;
        }
    }
}
