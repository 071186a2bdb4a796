/*
 * Owns the download.db SQLite file, which holds one task table per user session: tasks_admin when
 * no one is logged in, and tasks_<userId> otherwise. Each table has an index on status and mime.
 * getTableName picks the table for the current session. ensureTaskTable creates that table and its
 * index on demand, because onCreate only runs when the file is first made. On any version change,
 * every table whose name starts with tasks_ is dropped along with its index, and the current
 * tables are rebuilt empty.
 */
package com.melrara.framework.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.belvodor.http.BelvodorLog;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.UserSession;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for downloading task.
 *
 */
public final class DownloadDbHelper extends SQLiteOpenHelper {
    /**
     * Autoincrement row key, used by TaskDao only for ordering; tasks are addressed by
     * COLUMN_DOWNLOAD_ID.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DOWNLOAD_ID = "download_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_IS_DIR = "is_directory";
    public static final String COLUMN_DOWNLOAD_STATUS = "status";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_MIME_TYPE = "mime";


    private static final String PREFIX_TABLE = "tasks_";
    private static final String COMMON_NAME = "download.db";
    private static final String DB_NAME = COMMON_NAME;

    private static final int DB_VERSION = 1;

    /**
     * The column list is formatted once here, leaving only the leading %s, which each caller fills
     * with a table name such as tasks_admin.
     */
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS %s" +
            String.format("(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s INTEGER, %s INTEGER, %s VARCHAR, %s INTEGER, %s VARCHAR  )",
                    COLUMN_ID, COLUMN_DOWNLOAD_ID, COLUMN_NAME, COLUMN_URL, COLUMN_PATH, COLUMN_IS_DIR, COLUMN_DOWNLOAD_STATUS, COLUMN_PACKAGE_NAME, COLUMN_CREATE_TIME, COLUMN_MIME_TYPE);

    public DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Drops each tasks_ table and its index_<table> index, following the same naming that
     * ensureTaskTable and onCreate use.
     */
    private static void dropAllTaskTables(SQLiteDatabase db) {
        List<String> taskTables = listTaskTables(db);
        if (taskTables.size() == 0) return;
        for (String tableName : taskTables) {
            LogUtil.logDebug("drop tables and index table name " + tableName);
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", tableName));
            dropIndex(db, "index_" + tableName);
        }
    }

    /**
     * Failures are logged, not thrown.
     */
    public static void dropTaskTable(SQLiteDatabase db, String userId) {
        try {
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", PREFIX_TABLE + userId));
        } catch (Exception e) {
            BelvodorLog.logException(e);
        }
    }

    /**
     * Indexes (status, mime), the columns TaskDao.queryByMimes filters on; IF NOT EXISTS makes
     * repeat calls harmless.
     */
    private static void createIndex(SQLiteDatabase db, String indexName, String tableName) {
        try {
            db.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s (status,mime)" , indexName, tableName));
        } catch (Exception e) {
            BelvodorLog.logException(e);
        }
    }

    private static void closeQuietly(final Closeable closable) {
        if (closable == null) {
            return;
        }

        try {
            closable.close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Counts sqlite_master entries of type table with the trimmed name. A query error is logged
     * and reported as false, and ensureTaskTable then runs CREATE TABLE IF NOT EXISTS anyway.
     */
    private boolean tableExists(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }

        boolean isTableExists = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
        try {
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isTableExists = true;
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if (Build.VERSION.SDK_INT >= 16) {
                closeQuietly(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        }

        return isTableExists;
    }

    /**
     * With no session this gives tasks_admin. A session for user 42 gives tasks_42, and a null
     * user id gives just tasks_.
     */
    public static String getTableName() {
        if (!UserSession.isLoggedIn()) {
            return PREFIX_TABLE + "admin";
        }
        String tableName = PREFIX_TABLE;
        String userId = UserSession.getUserId();
        if (userId != null) {
            tableName += userId;
        }
        LogUtil.logDebug("tableName " + tableName);
        return tableName;
    }

    /**
     * Keeps the names that start with tasks_. On an error it returns whatever it collected before
     * the failure.
     */
    private static List<String> listTaskTables(SQLiteDatabase db) {
        List<String> tablesList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select name from sqlite_master where type='table' order by name";
            cursor = db.rawQuery(sql, null);
            while (cursor != null && cursor.moveToNext()) {
                String tName = cursor.getString(0);
                LogUtil.logDebug("tableName " + tName);
                if (tName.startsWith(PREFIX_TABLE)) {
                    tablesList.add(tName);
                }
            }
        } catch (Exception e) {
            BelvodorLog.logException(e);
        } finally {
            if (Build.VERSION.SDK_INT >= 16) {
                closeQuietly(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return tablesList;
    }

    private static void dropIndex(SQLiteDatabase db, String indexName) {
        try {
            db.execSQL(String.format("DROP INDEX IF EXISTS %s", indexName));
        } catch (Exception e) {
            BelvodorLog.logException(e);
        }
    }


    /**
     * Returns early without a session, because tasks_admin is created in onCreate. Otherwise it
     * creates the user's table and index the first time that user is seen.
     */
    public final void ensureTaskTable() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        String tableName = getTableName();
        if (!tableExists(tableName)) {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(String.format(createTableSql, tableName));
            createIndex(db, "index_" + tableName, tableName);
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Always creates tasks_admin. The second table is the current session's; with no one
        // logged in it is tasks_admin again, and IF NOT EXISTS makes that a no-op.
        db.execSQL(String.format(createTableSql, "tasks_admin"));
        createIndex(db, "index_tasks_admin", "tasks_admin");
        db.execSQL(String.format(createTableSql, getTableName()));
        createIndex(db, "index_" + getTableName(), getTableName());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Data is not migrated: all task tables are dropped and recreated empty.
        dropAllTaskTables(db);
        onCreate(db);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this handles a downgrade like an upgrade; SQLiteOpenHelper's default
        // onDowngrade would throw instead.
        dropAllTaskTables(db);
        onCreate(db);
    }
}
