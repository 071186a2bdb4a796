/*
 * Stores and retrieves download tasks in the SQLite table for the current user session, through
 * one shared instance. Every operation calls getDatabase(), which creates that user's table if
 * needed and takes an extra reference on the writable database. The operation then runs a single
 * query, insert, update or delete and releases the reference through closeQuietly. Query results
 * go through cursorToTasks, which turns rows into DownloadTask objects and drops rows that fail
 * isValid(); the calling method closes the cursor afterwards. The table name is looked up on every
 * call, so the same instance follows whichever user session is active.
 */
package com.melrara.framework.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.melrara.framework.download.db.DownloadDbHelper;
import com.melrara.framework.download.db.DownloadTask;
import com.melrara.framework.util.LogUtil;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Dao object for downloading task.
 */

public final class TaskDao {

    /**
     * Created lazily by getInstance; only the context passed on the first call is used to build
     * the helper.
     */
    private static TaskDao instance;

    private final DownloadDbHelper helper;

    private TaskDao(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // Keeps only the application context, so the shared helper holds no reference to a
        // shorter-lived context passed by the caller.
        this.helper = new DownloadDbHelper(context.getApplicationContext());
    }


    /**
     * Returns the shared TaskDao, creating it on first use.
     *
     * @param context any context; its application context is used.
     */
    public static TaskDao getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, stops two threads that both saw null from creating two instances. Later calls
        // ignore their context argument.
        if (null == instance) {
            synchronized (TaskDao.class) {
                if (null == instance) {
                    instance = new TaskDao(context);
                }
            }
        }

        return instance;
    }

    /**
     * Convert a cursor to task list. Handle the cursor close method in parent operation.
     */
    static List<DownloadTask> cursorToTasks(final Cursor cursor) {
        // A null or closed cursor gives null, while an open cursor with no rows gives an empty
        // list, so callers must handle both.
        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        if (cursor.getCount() == 0) {
            return tasks;
        }

        // Columns are looked up by name once, before the loop, so the table's column order does
        // not matter.
        final int indexForId = cursor.getColumnIndex(DownloadDbHelper.COLUMN_DOWNLOAD_ID);
        final int indexForName = cursor.getColumnIndex(DownloadDbHelper.COLUMN_NAME);
        final int indexForUrl = cursor.getColumnIndex(DownloadDbHelper.COLUMN_URL);
        final int indexForPath = cursor.getColumnIndex(DownloadDbHelper.COLUMN_PATH);
        final int indexForIsDir = cursor.getColumnIndex(DownloadDbHelper.COLUMN_IS_DIR);
        final int indexForStatus = cursor.getColumnIndex(DownloadDbHelper.COLUMN_DOWNLOAD_STATUS);
        final int indexForPackageName = cursor.getColumnIndex(DownloadDbHelper.COLUMN_PACKAGE_NAME);
        final int indexForCretetime = cursor.getColumnIndex(DownloadDbHelper.COLUMN_CREATE_TIME);
        final int indexForMime = cursor.getColumnIndex(DownloadDbHelper.COLUMN_MIME_TYPE);


        while (cursor.moveToNext()) {
            // The constructor takes only the six core columns, so status, package name and mime
            // are assigned right after it.
            DownloadTask task = new DownloadTask(
                    cursor.getInt(indexForId),
                    cursor.getString(indexForName),
                    cursor.getString(indexForUrl),
                    cursor.getString(indexForPath),
                    cursor.getInt(indexForIsDir) != 0,
                    cursor.getInt(indexForCretetime));

            task.status = cursor.getInt(indexForStatus);
            task.packageName = cursor.getString(indexForPackageName);
            task.mime = cursor.getString(indexForMime);

            // Rows with an empty name, url or path are skipped, so the list can be shorter than
            // getCount().
            if (task.isValid()) {
                tasks.add(task);
            }

            LogUtil.logDebug("name " + task.name + " status " + task.status);


        }

        return tasks;
    }

    /**
     * Any failure while closing is printed and swallowed, so cleanup never throws into the caller.
     */
    static void closeQuietly(final Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Query task in db directly.
     *
     * @return Task if exist, otherwise null.
     */
    protected final DownloadTask queryById(final int downloadId) {
        // Matches on download_id, not on the autoincrement id column; if several valid rows share
        // it, only the first is returned.
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query(DownloadDbHelper.getTableName(), null,
                DownloadDbHelper.COLUMN_DOWNLOAD_ID + "=?",
                new String[]{String.valueOf(downloadId)}, null, null, null);
        List<DownloadTask> tasks = cursorToTasks(cursor);
        if (tasks == null || tasks.size() == 0) {
            // Cursor implements Closeable only from API 16, so older versions close it directly
            // instead of through closeQuietly.
            if (Build.VERSION.SDK_INT >= 16) {
                closeQuietly(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
            // Releases the reference taken in getDatabase.
            closeQuietly(database);
            return null;
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                closeQuietly(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
            closeQuietly(database);
            return tasks.get(0);
        }
    }

    /**
     * use where url = ?
     */
    protected final DownloadTask queryByUrl(final String url) {
        // A null or empty url returns null without opening the database.
        if (TextUtils.isEmpty(url)) return null;

        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query(DownloadDbHelper.getTableName(), null,
                DownloadDbHelper.COLUMN_URL + "=?",
                new String[]{url}, null, null, null);
        // Returns the first valid row with that url, or null when there is none.
        List<DownloadTask> tasks = cursorToTasks(cursor);
        if (tasks == null || tasks.size() == 0) {
            if (Build.VERSION.SDK_INT >= 16) {
                closeQuietly(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
            closeQuietly(database);
            return null;
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                closeQuietly(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
            closeQuietly(database);
            return tasks.get(0);
        }
    }

    protected final DownloadTask insertTask(
            final String url,
            final String name,
            final String path,
            final boolean isDirectory,
            final long createTime,
            final String mime) {
        // A task needs both a url and a path; without either, nothing is inserted and null is
        // returned.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }
        LogUtil.logDebug("mime " + mime);
        SQLiteDatabase database = getDatabase();
        // The download id comes from DownloadManager2 for this url, path and directory flag. It is
        // stored in download_id, next to the table's own autoincrement id.
        int id = DownloadManager2.getInstance().generateId(url, path, isDirectory);
        boolean result = false;

        // A missing name is replaced, e.g. id 7 gives "Task:7", so the row still passes isValid
        // when it is read back.
        DownloadTask task = new DownloadTask(id,
                TextUtils.isEmpty(name) ? String.format("Task:%d", id) : name,
                url, path, isDirectory,
                createTime);

        task.mime = mime;
        // insert returns -1 on failure, in which case the caller gets null instead of the task.
        long taskIndex = database.insert(DownloadDbHelper.getTableName(), null, task.toContentValues());
        if (taskIndex != -1) {
            result = true;
        }

        closeQuietly(database);
        return result ? task : null;
    }

    protected final List<DownloadTask> queryAll() {
        try {
            SQLiteDatabase database = getDatabase();
            // Lists every row whose status is not -3. The byte cast still formats as "-3" in the
            // SQL.
            Cursor cursor = database.query(DownloadDbHelper.getTableName(), null,
                    DownloadDbHelper.COLUMN_DOWNLOAD_STATUS + String.format(" not in (%d)", (byte) -3), null, null, null, null, null);
            List<DownloadTask> tasks = cursorToTasks(cursor);
            if (Build.VERSION.SDK_INT >= 16) {
                closeQuietly(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
            closeQuietly(database);
            return tasks;
        } catch (Exception e) {
            // Any exception, including a failure to open the database, yields an empty list rather
            // than null.
            return new ArrayList<DownloadTask>();
        }
    }

    protected final List<DownloadTask> queryByMimes(Set<String> mimeSet) {
        // A null or empty set returns null, not an empty list.
        if (mimeSet == null || mimeSet.size() == 0) return null;

        int i = 0;
        StringBuilder builder = new StringBuilder();
        String[] mimeArgs = new String[mimeSet.size()];
        // one bound placeholder per mime type
        for (String s : mimeSet) {
            // For two mimes this builds "?,?", and mimeArgs is filled in the same iteration order
            // so each argument lines up with its placeholder.
            if (i != 0) {
                builder.append(",");
            }
            builder.append("?");
            mimeArgs[i] = String.valueOf(s);
            i++;
        }


        SQLiteDatabase database = getDatabase();
        // Keeps rows whose status is -3 or 0 and whose mime is in the set, with the highest
        // autoincrement id first.
        Cursor cursor = database.query(DownloadDbHelper.getTableName(), null,
                DownloadDbHelper.COLUMN_DOWNLOAD_STATUS + String.format(" in (%d,%d)", (byte) -3, (byte) 0) +
                        " AND " + DownloadDbHelper.COLUMN_MIME_TYPE + String.format(" in (%s)", builder.toString()),
                mimeArgs,
                null, null, "id DESC", null);
        List<DownloadTask> tasks = cursorToTasks(cursor);
        if (Build.VERSION.SDK_INT >= 16) {
            closeQuietly(cursor);
        } else if (cursor != null) {
            cursor.close();
        }
        closeQuietly(database);
        return tasks;
    }

    protected final boolean updateTask(final DownloadTask task) {
        if (task == null) {
            return false;
        }

        SQLiteDatabase database = getDatabase();
        // Matches by download_id and writes the columns toContentValues supplies. Empty strings
        // are left out there, so those columns keep their stored values. Returns true when at
        // least one row changed.
        int rowCount = database.update(DownloadDbHelper.getTableName(), task.toContentValues(),
                DownloadDbHelper.COLUMN_DOWNLOAD_ID + "=?",
                new String[]{String.valueOf(task.downloadId)});
        closeQuietly(database);
        return rowCount != 0;
    }

    public final SQLiteDatabase getDatabase() {
        // Runs before every operation, so a newly logged-in user's table exists before it is used.
        helper.ensureTaskTable();
        SQLiteDatabase database = helper.getWritableDatabase();
        // each caller holds its own reference, so its close() only releases that reference
        database.acquireReference();
        return database;
    }

    protected final boolean deleteById(final int id) {
        SQLiteDatabase database = getDatabase();
        // Deletes by download_id; returns true when at least one row was removed.
        int rowCount = database.delete(DownloadDbHelper.getTableName(),
                DownloadDbHelper.COLUMN_DOWNLOAD_ID + "=?",
                new String[]{String.valueOf(id)});
        closeQuietly(database);
        return rowCount != 0;
    }
}
