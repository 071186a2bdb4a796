package com.zennora.data.open;

/**
 * How DbManager stores: SQLite first, the SharedPreferences backup after maxErrorCount failed
 * inserts in a row (or always, with forceDb).
 */
class DatabaseConfig {
    /** Gives each process its own database file. */
    boolean useDbPrefix = false;
    boolean backupEnabled = true;
    int maxErrorCount = 3;
    static boolean forceDb = false;
}
