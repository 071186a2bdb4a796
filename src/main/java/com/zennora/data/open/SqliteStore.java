package com.zennora.data.open;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores annotated entities in SQLite, one table per class, created on first use.
 */
class SqliteStore {

    /**
     * Replaces DbHelper's own create, open and upgrade steps.
     */
    interface DbCallback {
        void onCreate(SQLiteDatabase db);

        void onOpen(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final DbHelper helper;
    private final Set<Class<?>> tables = new HashSet<>();

    SqliteStore(Context context, String dbName) {
        helper = new DbHelper(context, dbName, null);
    }

    synchronized void ensureTable(Class<?> clazz) {
        if (tables.contains(clazz)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(TableRegistry.getInstance().getTableName(clazz)).append(" (");
        String separator = "";
        for (ColumnInfo column : TableRegistry.getInstance().getColumns(clazz)) {
            sql.append(separator).append(column.name).append(' ').append(column.type);
            if (column.isPrimaryKey || column.field.getAnnotation(Column.class).unique()) {
                sql.append(" UNIQUE");
            }
            separator = ", ";
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.execSQL(sql.append(')').toString());
            tables.add(clazz);
        } finally {
            helper.releaseDatabase(db);
        }
    }

    /**
     * 1 when stored, -1 when not.
     */
    <T> int insert(T entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (ColumnInfo column : TableRegistry.getInstance().getColumns(entity.getClass())) {
            Object value = column.field.get(entity);
            if (value == null) {
                values.putNull(column.name);
            } else if (value instanceof byte[]) {
                values.put(column.name, (byte[]) value);
            } else if (value instanceof Boolean) {
                values.put(column.name, (Boolean) value);
            } else if (value instanceof Double) {
                values.put(column.name, (Double) value);
            } else if (value instanceof Number) {
                values.put(column.name, ((Number) value).longValue());
            } else {
                values.put(column.name, value.toString());
            }
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            return db.insert(TableRegistry.getInstance().getTableName(entity.getClass()), null, values) == -1 ? -1 : 1;
        } finally {
            helper.releaseDatabase(db);
        }
    }

    <T> List<T> query(Class<T> clazz, String where, String orderBy, int limit) throws Exception {
        List<T> result = new ArrayList<>();
        List<ColumnInfo> columns = TableRegistry.getInstance().getColumns(clazz);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TableRegistry.getInstance().getTableName(clazz), null, where, null, null, null,
                    orderBy, limit > 0 ? String.valueOf(limit) : null);
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (ColumnInfo column : columns) {
                    int index = cursor.getColumnIndex(column.name);
                    if (index >= 0 && !cursor.isNull(index)) {
                        column.field.set(entity, read(cursor, index, column.field));
                    }
                }
                result.add(entity);
            }
        } finally {
            helper.closeCursor(cursor);
            helper.releaseDatabase(db);
        }
        return result;
    }

    int count(Class<?> clazz, String where) {
        ensureTable(clazz);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            return (int) DatabaseUtils.queryNumEntries(db, TableRegistry.getInstance().getTableName(clazz), where);
        } finally {
            helper.releaseDatabase(db);
        }
    }

    int delete(String table, String where, String[] args) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            return db.delete(table, where, args);
        } finally {
            helper.releaseDatabase(db);
        }
    }

    void clearTable(Class<?> clazz) {
        ensureTable(clazz);
        delete(TableRegistry.getInstance().getTableName(clazz), null, null);
    }

    private static Object read(Cursor cursor, int index, Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == int.class) {
            return cursor.getInt(index);
        }
        if (type == double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getLong(index);
    }
}
