/*
 * Wraps SQLiteOpenHelper around one shared, reference-counted connection. getWritableDatabase
 * opens the connection once and counts each caller, and releaseDatabase uncounts. When the count
 * reaches zero, a delayed CloseTask is scheduled, and it closes the connection only if nobody took
 * it again in the meantime. Create, upgrade and open steps go to an optional callback. Without a
 * callback, opening switches the journal to DELETE mode.
 */
package com.zennora.data.open;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

class DbHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private CloseTask closeTask;
    private Future<?> closeFuture;
    private AtomicInteger openCount = new AtomicInteger();
    private SqliteStore.DbCallback callback;

    DbHelper(Context context, String dbName, SqliteStore.DbCallback callback) {
        super(context, dbName, null, 2);
        closeTask = new CloseTask();
        this.callback = callback;
    }

    synchronized void releaseDatabase(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        try {
            if (openCount.decrementAndGet() == 0) {
                // Only one close is pending at a time: any earlier scheduled close is cancelled
                // before a new one with delay 30000 is queued.
                if (closeFuture != null) {
                    closeFuture.cancel(false);
                }
                closeFuture = TaskExecutor.getInstance().schedule(null, closeTask, 30000L);
            }
        } catch (Throwable e) {
            Logger2.warn(e, "close db error");
        }
    }

    void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                Logger2.debug(e, "close sql cursor error");
            }
        }
    }

    synchronized void closeDatabase() {
        if (database != null) {
            // A forced close drops all outstanding counts at once instead of waiting for pending
            // releases.
            openCount.set(0);
            try {
                database.close();
            } catch (Throwable e) {
                Logger2.error(e);
            }
            database = null;
        }
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        try {
            if (database == null) {
                database = super.getWritableDatabase();
            }

            if (database == null) {
                Logger2.info("getWritableDatabase return null");
            }
            // The call is counted even when the handle is null. If the parent open throws, the
            // error is logged, nothing is counted, and the cached handle (or null) is returned.
            openCount.incrementAndGet();
        } catch (Throwable e) {
            Logger2.debug(e, "getWritableDb error");
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        if (callback != null) {
            callback.onCreate(database);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (callback != null) {
            callback.onOpen(db);
            return;
        }

        Cursor cursor = null;
        try {
            String durMode = "PRAGMA journal_mode=DELETE";
            cursor = db.rawQuery(durMode, null);
            cursor.moveToFirst();
        } catch (Throwable e) {
            Logger2.error(e, "set delete mode error");
        } finally {
            closeCursor(cursor);
        }
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (callback != null) {
            callback.onUpgrade(db, oldVersion, newVersion);
        }
    }

    class CloseTask implements Runnable {

        private CloseTask() {
        }

        @Override
        public void run() {
            synchronized (DbHelper.this) {
                // Rechecks the count under the same lock that getWritableDatabase uses, so a
                // connection taken again during the delay stays open.
                if (openCount.get() == 0) {
                    if (database != null) {
                        database.close();
                        database = null;
                    }
                }
            }
        }
    }
}
