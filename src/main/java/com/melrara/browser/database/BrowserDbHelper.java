/*
 * Opens the "browser" SQLite database through ORMLite as a process-wide singleton and brings its
 * schema to version 6. onCreate hands off to onUpgrade with oldVersion 0, so a fresh install takes
 * the same path as an upgrade. Every table is created if absent, then each migration step whose
 * threshold is above the old version runs in ascending order. The steps add columns with ALTER
 * TABLE and then backfill existing rows one at a time by id. Errors are caught per step and
 * printed or logged, so one failing step does not stop the later ones.
 */
package com.melrara.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvodor.app.ContextHolder;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.melrara.browser.activity.recommend.RecommendHelper;
import com.melrara.browser.bean.AdvBlockWhite;
import com.melrara.browser.bean.BookmarkItem;
import com.melrara.browser.bean.HistoryItem;
import com.melrara.browser.bean.InputRecentItem;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.framework.util.LogUtil;

public class BrowserDbHelper extends OrmLiteSqliteOpenHelper {
    /**
     * When this is raised, Android calls onUpgrade with the stored version as oldVersion. A new
     * step then needs its own oldVersion check in onUpgrade.
     */
    private static final int DATABASE_VERSION = 6;
    private static volatile BrowserDbHelper instance = null;

    private BrowserDbHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    public static BrowserDbHelper getInstance() {
        if (instance == null) {
            synchronized (BrowserDbHelper.class) {
                if (instance == null) {
                    // Double-checked locking on a volatile field, so only one helper is built even
                    // if threads race on the first call.
                    instance = new BrowserDbHelper(ContextHolder.getContext(), "browser");
                }
            }
        }
        return instance;
    }

    /**
     * Version 3 step: adds the iconRes column, then gives each recommend row whose icon is null a
     * random icon resource and color, read from indexes 0 and 1 of the array from
     * pickRandomIconColor.
     */
    private static void upgradeToV3(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE recommend ADD COLUMN iconRes INTERGER ;");
            Cursor c =
                    db.rawQuery("SELECT id,color,iconRes,icon from recommend " + "where "
                            + "icon is null", null);
            while (c.moveToNext()) {
                int id = c.getInt(0);
                ContentValues cv = new ContentValues();
                int[] iconAndColor = RecommendHelper.pickRandomIconColor();
                cv.put("iconRes", iconAndColor[0]);
                cv.put("color", iconAndColor[1]);
                int ret =
                        db.update("recommend", cv, "id=" + String.valueOf(id), null);
                LogUtil.logDebug("update result=" + String.valueOf(ret), new Object[0]);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Version 5 step: sets channel "cn" on every existing row. Rows with a non-zero iconRes also
     * get a new random icon and color; rows with iconRes 0 keep theirs.
     */
    private static void upgradeToV5(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE recommend ADD COLUMN channel TEXT;");
            Cursor c = db.rawQuery("SELECT id,channel,iconRes from recommend ", null);
            while (c.moveToNext()) {
                int id = c.getInt(0);
                int resid = c.getInt(2);
                ContentValues cv = new ContentValues();
                cv.put("channel", "cn");
                if (resid != 0) {
                    int[] iconAndColor = RecommendHelper.pickRandomIconColor();
                    cv.put("iconRes", iconAndColor[0]);
                    cv.put("color", iconAndColor[1]);
                }
                int ret =
                        db.update("recommend", cv, "id=" + String.valueOf(id), null);
                LogUtil.logDebug("update result=" + String.valueOf(ret), new Object[0]);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Version 6 step: adds the del column and sets it to 1 on every row present when the step
     * runs.
     */
    private static void upgradeToV6(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE recommend ADD COLUMN del INTERGER;");
            Cursor c = db.rawQuery("SELECT id from recommend ", null);
            while (c.moveToNext()) {
                int id = c.getInt(0);
                ContentValues cv = new ContentValues();
                cv.put("del", 1);
                int ret =
                        db.update("recommend", cv, "id=" + String.valueOf(id), null);
                LogUtil.logDebug("update result=" + String.valueOf(ret), new Object[0]);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // An oldVersion of 0 makes every version check below true, so a new database runs all
        // migration steps after its tables are created.
        onUpgrade(database, connectionSource, 0, 0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        try {
            // Tables are created first, so the ALTER TABLE statements below have targets on both
            // new and old databases.
            TableUtils.createTableIfNotExists(connectionSource, InputRecentItem.class);
            TableUtils.createTableIfNotExists(connectionSource, BookmarkItem.class);
            TableUtils.createTableIfNotExists(connectionSource, HistoryItem.class);
            TableUtils.createTableIfNotExists(connectionSource, RecommendItem.class);
            TableUtils.createTableIfNotExists(connectionSource, AdvBlockWhite.class);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        if (oldVersion < 2) {
            // All five ALTER statements share one try. If one throws, for example because the
            // column already exists, the ones after it are skipped, but the history backfill below
            // still runs.
            try {
                sqLiteDatabase.execSQL(
                        "ALTER TABLE bookmark ADD COLUMN user TEXT DEFAULT('admin');");
                sqLiteDatabase.execSQL(
                        "ALTER TABLE recommend ADD COLUMN user TEXT DEFAULT('admin');");
                sqLiteDatabase.execSQL(
                        "ALTER TABLE inputrecent ADD COLUMN user TEXT DEFAULT('admin');");
                sqLiteDatabase.execSQL(
                        "ALTER TABLE history ADD COLUMN user TEXT DEFAULT('admin');");
                sqLiteDatabase.execSQL(
                        "ALTER TABLE advblockwhite ADD COLUMN user TEXT DEFAULT('admin');");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Writes 'admin' into the user column of each history row, one update per id.
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT id,user FROM history", null);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    ContentValues values = new ContentValues();
                    values.put("user", "admin");
                    int ret = sqLiteDatabase.update("history", values, "id=" + String.valueOf(id),
                            null);
                    LogUtil.logDebug("update result=" + String.valueOf(ret), new Object[0]);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Steps run in version order. A database at version 2 gets steps 3, 5 and 6; one at
        // version 5 gets only step 6.
        if (oldVersion < 3) {
            upgradeToV3(sqLiteDatabase);
        }
        if (oldVersion < 5) {
            upgradeToV5(sqLiteDatabase);
        }
        if (oldVersion < 6) {
            upgradeToV6(sqLiteDatabase);
        }
    }
}
