/*
 * Wraps a single SQLite-backed store, created once in the constructor, and forwards inserts,
 * queries and closing to it. The batch-removal method filters a list of events down to those read
 * from the database (save source 0). It joins their save times into a quoted, comma-separated list
 * in parentheses and deletes the matching rows in one call to the store.
 */
package com.elbebex.core.database;

import android.content.Context;

import com.elbebex.core.business.Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OldDataStoreManager {
    /**
     * Used by the store as the log tag for database errors; DB_NAME and DB_VERSION match the name
     * and version the store passes to its helper superclass.
     */
    public static final String DB_LOG = "wkdbtag";
    public static final String DB_NAME = "wkstore.db";
    public static final int DB_VERSION = 1;
    private Context mContext;
    private OldSqliteDataStore mSqliteStore;

    public OldDataStoreManager(Context context) {
        this.mContext = context;
        // Every method below shares this one store instance.
        this.mSqliteStore = new OldSqliteDataStore(this.mContext);
    }

    public void closeDatabase() {
        this.mSqliteStore.close();
    }

    public long insertEvent(Event event) {
        return this.mSqliteStore.insertEvent(event);
    }

    public List<Event> getEvents(String eventId) {
        return this.mSqliteStore.getEventList(eventId);
    }

    /**
     * Returns at most count events of the given level, oldest save time first, as ordered by the
     * store query.
     */
    public List<Event> getTopCountDataByLevel(int level, int count) {
        return this.mSqliteStore.getEventList(level, count);
    }

    /**
     * Returns true when no event has save source 0, since there is nothing to delete. Otherwise it
     * returns the store's result, which is true only if at least one row was removed.
     */
    public boolean removeListData(List<Event> events) {
        ArrayList dbKeyTimes = new ArrayList();
        ArrayList level1KeyTimes = new ArrayList();
        ArrayList level2KeyTimes = new ArrayList();
        ArrayList level3KeyTimes = new ArrayList();
        Iterator iterator = events.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                boolean result = true;
                // An empty input list also reaches this branch and yields true.
                if (dbKeyTimes.size() <= 0) {
                    return result;
                }
                // Only events stored in the database (save source 0) are deleted here
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                int i = 0;
                // A comma goes before every item except the first, so save times 1001 and 1002
                // become ('1001','1002').
                while (i < dbKeyTimes.size()) {
                    if (i > 0) {
                        builder.append(",");
                    }
                    StringBuilder itemBuilder = new StringBuilder();
                    itemBuilder.append("'");
                    itemBuilder.append((String) dbKeyTimes.get(i));
                    itemBuilder.append("'");
                    builder.append(itemBuilder.toString());
                    ++i;
                }
                builder.append(")");
                result = this.mSqliteStore.deleteListItem(builder.toString());
                return result;
            }
            Event event = (Event) iterator.next();
            if (event.getSaveSrc() == 0) {
                // The save time is the KEY_TIME primary key of the stored row, so it identifies
                // the row to delete.
                dbKeyTimes.add(String.valueOf(event.getSaveDateTime()));
                continue;
            }
            if (event.getSaveSrc() == 1) {
                String keyTime = String.valueOf(event.getSaveDateTime());
                switch (event.getLevel()) {
                    case 1:
                        level1KeyTimes.add(keyTime);
                        break;
                    case 2:
                        level2KeyTimes.add(keyTime);
                        break;
                    case 3:
                        level3KeyTimes.add(keyTime);
                        break;
                }
            }
        }
    }

    @Deprecated
    public void setDBErrListener(OldSqliteDataStore.IDbErrListener listener) {
        this.mSqliteStore.setDbErrListener(listener);
    }
}
