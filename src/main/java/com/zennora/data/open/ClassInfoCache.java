/*
 * Caches, for each entity class, the name of its primary-key column and its boolean backup-key
 * column. Both are found by scanning the column list from TableRegistry once per class. Each
 * public getter calls ensureLoaded first and then reads the maps, all under the lock of the single
 * shared instance, so a scan and a read never interleave.
 */
package com.zennora.data.open;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ClassInfoCache {

    private final Map<Class<?>, String> primaryKeyColumns = new HashMap<Class<?>, String>();
    private final Map<Class<?>, ColumnInfo> backupKeys = new HashMap<Class<?>, ColumnInfo>();
    /**
     * Records classes already scanned, by hash code rather than by Class. A class with no key
     * columns is still recorded, so it is not scanned again.
     */
    private final List<Integer> checkedClasses = new ArrayList<Integer>();

    private ClassInfoCache() {
    }

    private void ensureLoaded(Class<?> clazz) {
        synchronized (this) {
            if (clazz == null) {
                return;
            }

            if (checkedClasses.contains(clazz.hashCode())) {
                return;
            }

            List<ColumnInfo> columnInfos = TableRegistry.getInstance().getColumns(clazz);
            for (ColumnInfo columnInfo : columnInfos) {
                if (columnInfo.isPrimaryKey) {
                    // What getPrimaryKeyColumn returns is the name of the primary-key column. With
                    // several primary-key columns, the last one wins.
                    primaryKeyColumns.put(clazz, columnInfo.name);
                }

                if (columnInfo.isBackupKey) {
                    // A backup-key column is cached only if its field is a primitive boolean,
                    // because SharedPrefsStorage sets it with setBoolean. Any other type only logs
                    // a warning.
                    if (columnInfo.field.getType() == boolean.class) {
                        backupKeys.put(clazz, columnInfo);
                    } else {
                        Logger2.warn("backup key must be boolean type");
                    }
                }
            }
            checkedClasses.add(clazz.hashCode());
        }
    }

    public static ClassInfoCache getInstance() {
        return Holder.instance;
    }

    public synchronized String getPrimaryKeyColumn(Class<?> clazz) {
        ensureLoaded(clazz);
        return primaryKeyColumns.get(clazz);
    }

    /**
     * Returns the text of the first primary-key field, read by reflection. A key of 42 gives "42"
     * and a null key gives "null". A class with no key column, or any failure, gives "".
     */
    public String getPrimaryKeyValue(Object pojo) {
        synchronized (this) {
            String result = "";
            try {
                ensureLoaded(pojo.getClass());
                List<ColumnInfo> columnInfos = TableRegistry.getInstance().getColumns(pojo.getClass());
                if (columnInfos != null) {
                    for (ColumnInfo columnInfo : columnInfos) {
                        if (columnInfo.isPrimaryKey) {
                            result = "" + columnInfo.field.get(pojo);
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
                Logger2.trace(e);
            }

            return result;
        }
    }

    public synchronized ColumnInfo getBackupColumn(Class<?> clazz) {
        ensureLoaded(clazz);
        return backupKeys.get(clazz);
    }

    static class Holder {
        private static final ClassInfoCache instance = new ClassInfoCache();
    }
}
