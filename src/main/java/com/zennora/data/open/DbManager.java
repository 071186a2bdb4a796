/*
 * Puts a SQLite store in front of an optional SharedPreferences backup. Inserts go to SQLite, with
 * one retry, and fall back to the backup on failure. After config.maxErrorCount failed SQLite
 * inserts, or while DatabaseConfig.forceDb is set, inserts go straight to the backup. Queries read
 * SQLite first and use the backup only when SQLite gives nothing, remembering the hash codes of
 * the rows the backup returned. A later delete whose entities all carry remembered hashes is sent
 * to the backup. Counts add both stores, and every data method locks the manager.
 */
package com.zennora.data.open;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {

    private Context mContext;
    private SqliteStore store;

    private DataStorage backup;
    private DatabaseConfig config;
    /**
     * Counts failed SQLite inserts since the last successful one. The count grows only while
     * backup is enabled.
     */
    private AtomicInteger errorCount = new AtomicInteger(0);
    /**
     * Holds the hash codes of entities that query returned from the backup, without duplicates.
     * delete uses them to send those entities back to the backup.
     */
    private final ArrayList<Integer> failedHashes = new ArrayList<Integer>();

    public DbManager(Context context, String dbName, DatabaseConfig config) {
        if (TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException("dbName is empty");
        }
        mContext = context.getApplicationContext();
        this.config = config;

        if (config.useDbPrefix) {
            // With a process name such as "app:remote", the name "events" becomes
            // "app:remote_events". If no process name is found, the plain name is kept.
            dbName = buildDbName(dbName);
        }

        store = new SqliteStore(mContext, dbName);
        backup = new SharedPrefsStorage(mContext);
    }

    private String buildDbName(String dbName) {
        String procName = ProcessUtils.getCurrentProcessName(mContext);
        if (TextUtils.isEmpty(procName)) {
            return dbName;
        }
        return procName + "_" + dbName;
    }

    /**
     * True only when every entity's hash is remembered. An empty remembered list gives false, so
     * delete goes to SQLite.
     */
    private <T> boolean containsAllFailed(List<T> eventSet) {
        if (failedHashes.isEmpty()) {
            return false;
        }

        HashSet<Integer> known = new HashSet<Integer>(failedHashes);
        for (T t : eventSet) {
            if (!known.contains(t.hashCode())) {
                return false;
            }
        }
        return true;
    }

    public synchronized int count(Class<?> valueClass, String where) {
        int storeCount = 0;
        int backupCount = 0;
        try {
            if (config.backupEnabled) {
                backupCount = backup.count(valueClass, where);
                // A -1 from either store is returned as -1 rather than added to the sum. An
                // exception returns whatever had been summed before it.
                if (backupCount == -1) {
                    return -1;
                }
                storeCount += backupCount;
            }

            int count = store.count(valueClass, where);
            if (count == -1) {
                return -1;
            }
            storeCount += count;
            Logger2.debug("dbCount = %d, backupCount = %d", count, backupCount);
        } catch (Throwable e) {
            Logger2.error(e);
        }
        return storeCount;
    }

    public synchronized <T> int insert(T entity) {
        int result = -1;
        try {
            if (config.backupEnabled) {
                boolean useBackupStorage = false;

                if (errorCount.get() >= config.maxErrorCount) {
                    useBackupStorage = true;
                    Logger2.info("SQLite has reached max error times");
                }

                // Once the limit is reached, this branch skips SQLite entirely. Only a successful
                // SQLite insert clears the count, so inserts keep going to the backup while backup
                // stays enabled.
                if (useBackupStorage || DatabaseConfig.forceDb) {
                    return backup.insert(entity);
                }
            }

            try {
                Class<?> clazz = entity.getClass();
                store.ensureTable(clazz);
                result = store.insert(entity);
                // A -1 from SQLite is retried once before it counts as a failure.
                if (result == -1) {
                    result = store.insert(entity);
                }

                if (result > 0) {
                    if (errorCount.get() > 0) {
                        errorCount.set(0);
                    }
                }
            } catch (Exception ex) {
                Logger2.error(ex);
                result = -1;
            }

            // An exception from the store is treated like a -1 result, so it also counts as an
            // error and falls back to the backup.
            if (result == -1 && config.backupEnabled) {
                Logger2.warn("main storage insert failed");
                errorCount.incrementAndGet();
                result = backup.insert(entity);
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }

        return result;
    }

    public synchronized <T> List<T> query(Class<T> valueClass, String where, String orderBy, int limit) {
        List<T> list = null;

        try {
            store.ensureTable(valueClass);
            list = store.query(valueClass, where, orderBy, limit);
            // Rows from the two stores are never merged; the backup is asked only when SQLite
            // returned null or an empty list.
            if ((list == null || list.isEmpty()) && config.backupEnabled) {
                list = backup.query(valueClass, where, orderBy, limit);
                HashSet<Integer> known = new HashSet<Integer>(failedHashes);
                for (T t : list) {
                    // known.add returns false for a hash it already holds, which keeps
                    // failedHashes free of duplicates.
                    if (known.add(t.hashCode())) {
                        failedHashes.add(t.hashCode());
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }

        return list;
    }

    public SqliteStore getStore() {
        return store;
    }

    public DataStorage getBackup() {
        return backup;
    }

    public synchronized <T> int delete(List<T> eventSet) {
        int result = -1;
        try {
            if (eventSet.isEmpty()) {
                return 0;
            }

            // After a successful backup delete, all hashes in the batch are forgotten. On -1 they
            // stay, so a retry is routed to the backup again.
            if (config.backupEnabled && containsAllFailed(eventSet)) {
                int deleted = backup.delete(eventSet);
                if (deleted != -1) {
                    HashSet<Integer> done = new HashSet<Integer>();
                    for (T t : eventSet) {
                        done.add(t.hashCode());
                    }
                    failedHashes.removeAll(done);
                }
                return deleted;
            }

            // The first entity's class chooses the table and the key column for the whole batch.
            Class<?> clazz = eventSet.get(0).getClass();
            store.ensureTable(clazz);
            String tableName = TableRegistry.getInstance().getTableName(clazz);
            if (TextUtils.isEmpty(tableName)) {
                Logger2.warn("Please define table name on %s", clazz);
                return -1;
            }

            if (!TableRegistry.getInstance().hasPrimaryKey(clazz)) {
                Logger2.warn("Cannot delete no primary key entity.");
                return -1;
            }

            ColumnInfo column = TableRegistry.getInstance().getPrimaryColumn(clazz);
            StringBuilder exWhere = new StringBuilder();
            // Builds one IN clause over all keys; for example, keys 5 and 7 on column col give
            // "col in ('5','7')". A single unreadable or null key aborts the whole delete with -1.
            exWhere.append(column.name).append(" in (");

            String sp = "";
            for (T t : eventSet) {

                Object pkValue = null;
                try {
                    pkValue = column.field.get(t);
                } catch (IllegalAccessException e) {
                }

                if (pkValue == null) {
                    Logger2.warn("Cannot get primary key value.");
                    return -1;
                }

                exWhere.append(sp);
                sp = ",";
                // quoted and escaped literal
                exWhere.append(DatabaseUtils.sqlEscapeString(String.valueOf(pkValue)));
            }
            exWhere.append(")");

            result = store.delete(tableName, exWhere.toString(), null);
            if (result == -1) {
                // Retries once on -1, the same way insert does.
                result = store.delete(tableName, exWhere.toString(), null);
                if (result == -1) {
                    Logger2.info("delete events error!");
                }
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }
        return result;
    }
}
