package com.melrara.browser.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrara.api.AppContextHolder;
import com.melrara.browser.bean.CityInfo;
import com.melrara.framework.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the city database shipped in the assets. init() must run first. Until then
 * database is null, the queries hit an exception that is caught, and they return an empty list or
 * null.
 */
public final class CityDb {
    private static final String packageName =
            AppContextHolder.getInstance().context.getPackageName();
    /**
     * The app's databases folder, /data/data/<package>/databases on a device.
     */
    private static final String databaseDir =
            AppContextHolder.getInstance().context.getDatabasePath("city.db").getParent();
    private static SQLiteDatabase database = null;

    /**
     * Copy a raw asset if the database file is missing and open it as a database.
     * Returns null when the copy fails.
     */
    private static SQLiteDatabase copyAssetAndOpen(String fileName, String assetFile) {
        try {
            // Copy only if the SQLite database file is not yet in the application's database directory
            File databaseFileInApp = new File(fileName);
            // An existing file is never overwritten, so a changed asset reaches only installs that
            // have no copy yet.
            if (!databaseFileInApp.exists()) {
                // Open raw file as input stream
                InputStream databaseInputStream =
                        AppContextHolder.getInstance().context.getAssets().open(assetFile);
                File tempFile = new File(fileName + ".tmp");
                try {
                    // Open the empty temporary file as the output stream
                    FileOutputStream databaseOutputStream = new FileOutputStream(tempFile);
                    try {
                        // Transfer bytes from the input file to the output file
                        byte[] buffer = new byte[10280];
                        int size = 0;
                        // read returns -1 at end of stream, and the > 0 test stops there too.
                        while ((size = databaseInputStream.read(buffer)) > 0) {
                            databaseOutputStream.write(buffer, 0, size);
                        }
                        databaseOutputStream.getFD().sync();
                    } finally {
                        // Close the streams
                        databaseOutputStream.close();
                    }
                } finally {
                    databaseInputStream.close();
                }
                // Move the complete copy into place so a partial file is never found later
                if (!tempFile.renameTo(databaseFileInApp)) {
                    tempFile.delete();
                    throw new IOException("Could not move database file into place");
                }
            }
            // Runs even when the copy was skipped. If the file is missing, an empty database is
            // created.
            return SQLiteDatabase.openOrCreateDatabase(fileName, null);
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
        return null;
    }

    public static List<CityInfo> searchCities(String name) {
        // Matching cities
        List<CityInfo> wordList = new ArrayList<>();

        // Match the name against district, city and province of the "city" table
        try {
            String selectSQL = "SELECT * from  city WHERE dist like ? or  city like ? or  pro like ?";
            // Substring match on all three columns: "an" becomes "%an%". A % or _ in name acts as
            // a wildcard, and a null name searches for "%null%".
            String startStr = "%" + name + "%";
            String[] selectionArgs = new String[]{startStr, startStr, startStr};
            Cursor cursor = database.rawQuery(selectSQL, selectionArgs);

            // Put each row of the table into a city object
            if (cursor.moveToFirst()) {
                do {
                    wordList.add(new CityInfo(cursor.getString(cursor.getColumnIndex("cid")),
                            cursor.getString(cursor.getColumnIndex("dist")),
                            cursor.getString(cursor.getColumnIndex("pro")),
                            cursor.getString(cursor.getColumnIndex("city"))));
                } while (cursor.moveToNext());
            }
            // Free the resources used by cursor
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        for (CityInfo item : wordList) {
            LogUtil.logDebug("jj", "item====" + item.toString());
        }
        return wordList;
    }

    public static void init() {
        File folder = new File(databaseDir);
        if (!folder.exists()) {
            // mkdir creates only the last directory level, so the parent has to exist already.
            folder.mkdir();
        }
        // If the copy or the open fails, database stays null and later searches return nothing.
        database = copyAssetAndOpen(databaseDir + File.separator + "city.db", "file/city.db");
    }

    public static CityInfo findCityByDist(String ds) {
        List<CityInfo> wordList = new ArrayList<>();
        try {
            String selectSQL = "SELECT * from  city WHERE dist like ?";
            // No wildcards are added, so this matches the whole dist value. SQLite LIKE ignores
            // case for ASCII letters.
            String[] selectionArgs = new String[]{ds};
            Cursor cursor = database.rawQuery(selectSQL, selectionArgs);

            // Put each row of the table into a city object
            if (cursor.moveToFirst()) {
                do {
                    wordList.add(new CityInfo(cursor.getString(cursor.getColumnIndex("cid")),
                            cursor.getString(cursor.getColumnIndex("dist")),
                            cursor.getString(cursor.getColumnIndex("pro")),
                            cursor.getString(cursor.getColumnIndex("city"))));
                } while (cursor.moveToNext());
            }
            // Free the resources used by cursor
            cursor.close();
            // With several matches, only the first row is returned.
            if (wordList.size() > 0) {
                return wordList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Does nothing when init never opened a database.
     */
    public static void close() {
        if (database != null) {
            database.close();
        }
    }
}
