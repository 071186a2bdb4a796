package com.elbebex.core.database;

/**
 * Keys of the event store.
 */
public class DataStoreUtils {
    private static long sLastKeyTime;

    /**
     * The time in milliseconds, made unique and increasing, as it is the key of a stored event.
     */
    public static synchronized long getCurrentKeyTime() {
        sLastKeyTime = Math.max(System.currentTimeMillis(), sLastKeyTime + 1);
        return sLastKeyTime;
    }
}
