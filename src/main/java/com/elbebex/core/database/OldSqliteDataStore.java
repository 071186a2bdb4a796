/*
 * Keeps analytics events in one SQLite table keyed by an integer save time. The schema is built
 * lazily through onCreate, then onUpgrade, then upgradeTo when the helper first opens the database
 * file. Rows are written by insertEvent and read back into Event objects marked with save source
 * 0. They are deleted by a key list, by a single key, or by trimming the oldest half. Most
 * failures are caught, logged under the manager's tag and passed to an optional listener. When the
 * database cannot be opened, callers get an empty list, false or -1 back.
 */
package com.elbebex.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.elbebex.core.business.Event;

import java.util.ArrayList;
import java.util.List;

public class OldSqliteDataStore extends SQLiteOpenHelper {
    private final String EVENT_TABLE_NAME = "wk_analytics_table";
    private final String DbField_KEY_TIME = "KEY_TIME";
    private final String DbField_EVENT_ID = "EVENT_ID";
    private final String DbField_EVENT_LEVEL = "EVENT_LEVEL";
    private final String DbField_EVENT_PUB = "EVENT_PUB";
    private final String DbField_EVENT_EXTRA = "EVENT_BODY";
    private final String DbField_EVENT_SOURCE = "EVENT_SOURCE";
    private final String DbField_EVENT_STATE = "EVENT_APP_STATE";
    private final String DbField_EVENT_TC = "EVENT_TAICHI";
    /**
     * Stays null until setDbErrListener is called, and every error path checks for null before
     * notifying it.
     */
    private IDbErrListener mDbErrListener;
    private Context mContext;

    public OldSqliteDataStore(Context context) {
        // The helper is given version 1, so onCreate runs on the first open when the database file
        // does not yet exist.
        super(context, getDBName(context), null, 1);
        mContext = context;
    }

    private void createEventTable(SQLiteDatabase db) {
        try {
            // Because KEY_TIME is INTEGER PRIMARY KEY, it aliases the rowid, and a second insert
            // with the same key time fails. Rows with a null EVENT_ID or EVENT_PUB are also
            // rejected by the NOT NULL constraints.
            db.execSQL("CREATE TABLE IF NOT EXISTS wk_analytics_table ( KEY_TIME INTEGER PRIMARY KEY,EVENT_ID TEXT NOT NULL,EVENT_LEVEL INTEGER,EVENT_BODY TEXT,EVENT_SOURCE TEXT,EVENT_APP_STATE INTEGER,EVENT_TAICHI BLOB,EVENT_PUB BLOB NOT NULL);");
        } catch (SQLException e) {
            Log.i(OldDataStoreManager.DB_LOG, e.toString());
            if (mDbErrListener != null) {
                mDbErrListener.dbError(e.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String getDBName(Context context) {
        return "wkstore.db";
    }

    /**
     * Only version 1 has a step, so any other version number does nothing here.
     */
    private void upgradeTo(SQLiteDatabase db, int newVersion) {
        switch (newVersion) {
            case 1:
                createEventTable(db);
                break;
        }
    }

    @Override
    public void close() {
        super.close();
    }

    // Once the table holds more than 100 rows, deletes the oldest half
    public void deleteExtraData() {
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            return;
        }
        String sql = "";
        Cursor cursor = db.rawQuery("select count(*) from wk_analytics_table", null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                long count = cursor.getLong(0);
                if (count > 100) {
                    // The cast binds to count before the division, so the division is on integers:
                    // 101 rows give a limit of 50, and exactly 100 rows trigger no trim.
                    int limit = (int) count / 2;
                    // The select picks the oldest keys by ascending KEY_TIME and is then nested as
                    // the IN subquery of the delete.
                    sql = "select KEY_TIME from "
                            + "wk_analytics_table"
                            + " order by KEY_TIME ASC limit " + limit;
                    sql = "delete from " + "wk_analytics_table"
                            + " where KEY_TIME in ( " + sql + " )";
                }
            }
        } catch (Exception e) {
            Log.i(OldDataStoreManager.DB_LOG, e.toString());
            if (mDbErrListener != null) {
                mDbErrListener.dbError(e.toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // sql stays empty when the count is 100 or less or the count read failed, so no statement
        // runs. The delete runs only after the cursor is closed.
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    /**
     * keyTimes is appended directly after IN, so it must already be a parenthesised list such as
     * ('1','2'), as built by the manager. Returns true only when at least one row is removed. If
     * no row matches, the listener receives "delete fail" with the statement text.
     */
    public boolean deleteListItem(String keyTimes) {
        SQLiteDatabase db;
        String sql = "delete from wk_analytics_table where KEY_TIME in ".concat(String.valueOf(keyTimes));
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            return false;
        }
        SQLiteStatement statement = null;
        try {
            statement = db.compileStatement(sql);
            // executeUpdateDelete returns the number of rows affected.
            if (statement.executeUpdateDelete() > 0) {
                return true;
            }
            if (this.mDbErrListener != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("delete fail, sql:[");
                builder.append(sql);
                builder.append("]");
                this.mDbErrListener.dbError(builder.toString());
            }
            return false;
        } catch (SQLException sqlException) {
            Log.i("wkdbtag", sqlException.toString());
            if (this.mDbErrListener != null) {
                this.mDbErrListener.dbError(sqlException.toString());
            }
            return false;
        } catch (Exception exception) {
            // Any other exception is only printed, and control falls through to the final false
            // without notifying the listener.
            exception.printStackTrace();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return false;
    }

    /**
     * The key is passed as a bound argument. The deleted-row count is ignored, so true is returned
     * even when no row had this key.
     */
    public boolean deleteOneItem(String keyTime) {
        SQLiteDatabase db;
        String[] whereArgs = {keyTime};
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            return false;
        }
        try {
            db.delete("wk_analytics_table", "KEY_TIME = ?", whereArgs);
            return true;
        } catch (SQLException sqlException) {
            Log.i("wkdbtag", sqlException.toString());
            if (this.mDbErrListener != null) {
                this.mDbErrListener.dbError(sqlException.toString());
            }
        }
        return false;
    }

    public void dropEventTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS wk_analytics_table");
        } catch (SQLException sqlException) {
            Log.i("wkdbtag", sqlException.toString());
            if (this.mDbErrListener != null) {
                this.mDbErrListener.dbError(sqlException.toString());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The query is DISTINCT, filtered by level, ordered by ascending KEY_TIME and capped at count
     * rows. The level and the cap are both passed to the query as strings.
     */
    public List<Event> getEventList(int level, int count) {
        ArrayList events = new ArrayList();
        SQLiteDatabase db;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            return events;
        }
        Cursor cursor = null;
        String[] selectionArgs = {String.valueOf(level)};
        String limit = String.valueOf(count);
        try {
            cursor = db.query(true, "wk_analytics_table",
                    null, "EVENT_LEVEL = ? ", selectionArgs, null, null,
                    "KEY_TIME ASC ", limit);
            if (cursor != null)
                while (cursor.moveToNext()) {
                    Event event = new Event();
                    // Each column is looked up by name, so the mapping does not depend on column
                    // order in the table.
                    event.setSaveDateTime(cursor.getLong(cursor
                            .getColumnIndex("KEY_TIME")));
                    event.setEventId(cursor.getString(cursor
                            .getColumnIndex("EVENT_ID")));
                    event.setLevel(cursor.getInt(cursor
                            .getColumnIndex("EVENT_LEVEL")));
                    event.setPubParams(cursor.getBlob(cursor
                            .getColumnIndex("EVENT_PUB")));
                    event.setExtra(cursor.getString(cursor
                            .getColumnIndex("EVENT_BODY")));
                    event.setSource(cursor.getString(cursor
                            .getColumnIndex("EVENT_SOURCE")));
                    event.setState(cursor.getInt(cursor
                            .getColumnIndex("EVENT_APP_STATE")));
                    event.setTaiChi(cursor.getBlob(cursor
                            .getColumnIndex("EVENT_TAICHI")));
                    // Save source 0 marks the event as coming from this table, which is what the
                    // manager checks when choosing events to delete by key.
                    event.setSaveSrc(0);
                    events.add(event);
                }
        } catch (Exception exception) {
            Log.i("wkdbtag", exception.toString());
            if (this.mDbErrListener != null) {
                this.mDbErrListener.dbError(exception.toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * Returns every row whose EVENT_ID matches, with no ordering or limit. Through String.valueOf,
     * a null id is bound as the text "null".
     */
    public List<Event> getEventList(String eventId) {
        ArrayList events = new ArrayList();
        SQLiteDatabase db;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            return events;
        }
        Cursor cursor = null;
        // An exception thrown partway through the loop keeps the events already added, so a
        // partial list can be returned.
        String[] selectionArgs = {String.valueOf(eventId)};
        try {
            cursor = db.query("wk_analytics_table", null,
                    "EVENT_ID = ? ", selectionArgs, null, null, null);
            if (cursor != null)
                while (cursor.moveToNext()) {
                    Event event = new Event();
                    event.setSaveDateTime(cursor.getLong(cursor
                            .getColumnIndex("KEY_TIME")));
                    event.setEventId(cursor.getString(cursor
                            .getColumnIndex("EVENT_ID")));
                    event.setLevel(cursor.getInt(cursor
                            .getColumnIndex("EVENT_LEVEL")));
                    event.setPubParams(cursor.getBlob(cursor
                            .getColumnIndex("EVENT_PUB")));
                    event.setExtra(cursor.getString(cursor
                            .getColumnIndex("EVENT_BODY")));
                    event.setSource(cursor.getString(cursor
                            .getColumnIndex("EVENT_SOURCE")));
                    event.setState(cursor.getInt(cursor
                            .getColumnIndex("EVENT_APP_STATE")));
                    event.setTaiChi(cursor.getBlob(cursor
                            .getColumnIndex("EVENT_TAICHI")));
                    event.setSaveSrc(0);
                    events.add(event);
                }
        } catch (Exception exception) {
            Log.i("wkdbtag", exception.toString());
            if (this.mDbErrListener != null) {
                this.mDbErrListener.dbError(exception.toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    @Deprecated
    public long insertEvent(Event event) {
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            return -1L;
        }
        ContentValues values = new ContentValues();
        values.put("KEY_TIME", DataStoreUtils.getCurrentKeyTime());
        values.put("EVENT_ID", event.getEventId());
        values.put("EVENT_LEVEL", event.getLevel());
        values.put("EVENT_PUB", event.getPubParams());
        values.put("EVENT_BODY", event.getExtra());
        values.put("EVENT_SOURCE", event.getSource());
        values.put("EVENT_APP_STATE", Integer.valueOf(event.getState()));
        values.put("EVENT_TAICHI", event.getTaiChi());
        try {
            return db.insert("wk_analytics_table", null,
                    values);
        } catch (Exception exception) {
            Log.i("wkdbtag", exception.toString());
            if (this.mDbErrListener != null) {
                this.mDbErrListener.dbError(exception.toString());
            }
            return -1L;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs onUpgrade from 1 to 2, so upgradeTo is called with 1, which creates the table, and
        // then with 2, which has no step.
        onUpgrade(db, 1, 2);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // The range is inclusive of both ends, so the step for oldVersion runs again as well. For
        // version 1 this is harmless because the table is created only if it does not exist.
        for (int i = oldVersion; i <= newVersion; i++)
            upgradeTo(db, i);
    }

    public void setDbErrListener(IDbErrListener listener) {
        this.mDbErrListener = listener;
    }

    /**
     * Receives the error or failure text from each caught error path that reports to the listener.
     */
    public static interface IDbErrListener {
        public void dbError(String message);
    }
}
