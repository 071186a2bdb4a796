package com.zennora.data.open;

import java.lang.reflect.Field;

class ColumnInfo {
    String name;
    /** SQLite type: TEXT, INTEGER, REAL or BLOB. */
    String type;
    Field field;
    /** The column is named "_id". */
    boolean isPrimaryKey;
    /** Set to true on entities stored in the backup. */
    boolean isBackupKey;
}
