package com.zennora.data.open;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table and column facts of entity classes, read once from their annotations.
 */
class TableRegistry {

    private static final TableRegistry instance = new TableRegistry();
    private final Map<Class<?>, List<ColumnInfo>> columns = new HashMap<>();

    static TableRegistry getInstance() {
        return instance;
    }

    synchronized List<ColumnInfo> getColumns(Class<?> clazz) {
        List<ColumnInfo> list = columns.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            for (Field field : clazz.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                field.setAccessible(true);
                ColumnInfo info = new ColumnInfo();
                info.name = column.value();
                info.type = sqlType(field.getType());
                info.field = field;
                info.isPrimaryKey = "_id".equals(info.name);
                info.isBackupKey = column.indexed();
                list.add(info);
            }
            columns.put(clazz, list);
        }
        return list;
    }

    String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table == null ? null : table.value();
    }

    boolean hasPrimaryKey(Class<?> clazz) {
        return getPrimaryColumn(clazz) != null;
    }

    /**
     * The "_id" column, else the first unique one.
     */
    ColumnInfo getPrimaryColumn(Class<?> clazz) {
        ColumnInfo unique = null;
        for (ColumnInfo info : getColumns(clazz)) {
            if (info.isPrimaryKey) {
                return info;
            }
            if (unique == null && info.field.getAnnotation(Column.class).unique()) {
                unique = info;
            }
        }
        return unique;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type == double.class) {
            return "REAL";
        }
        return "INTEGER";
    }
}
