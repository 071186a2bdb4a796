/*
 * Singleton front end to the on-disk event table. It lazily opens one DbManager and saves events
 * on a single background thread. Loading, counting, deleting and clearing run synchronously on the
 * caller's thread. When a background insert fails, the event is marked and handed straight to
 * Uploader2.
 */
package com.zennora.data.open;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EventStore {

    private static final EventStore INSTANCE = new EventStore();
    private volatile DbManager database;
    private static volatile ExecutorService executor;

    private EventStore() {
        new EventRecord();
    }

    /**
     * Double-checked locking on the volatile field opens the database once; the context of the
     * first caller is the one used.
     */
    private DbManager getDatabase(Context context) {
        if (database == null) {
            synchronized (EventStore.class) {
                if (database == null) {
                    DatabaseConfig databaseConfig = new DatabaseConfig();
                    database = new DbManager(context, "wkagent_ce_2.db", databaseConfig);
                }
            }
        }
        return database;
    }

    public final void saveEvent(final Context context, final EventRecord loadingEvent) {
        // The ROM build extra is added on the caller's thread, before the record is queued, so the
        // inserted row already contains it.
        loadingEvent.putExtra("rb",BaseInfoProvider.getInstance(context).getRomBuild());
        submit(new SafeRunnable() {
            @Override
            public void doWork() {
                int saveCode = getDatabase(context).insert(loadingEvent);
                Logger2.d("save custom event[%s], result[%d]", loadingEvent, saveCode);
                // The "$se" extra marks an event that is sent directly because it could not be
                // stored.
                if (saveCode == -1) {// insert failed
                    loadingEvent.putExtra("$se", "1");
                    Uploader2.send(loadingEvent, context);
                }
            }
        });
    }


    public final boolean deleteEvents(Context context, List<EventRecord> sameTypeEvents) {
        if (null == sameTypeEvents || sameTypeEvents.size() == 0) {
            return true;
        }
        // Succeeds only when the reported delete count equals the list size; a null or empty list
        // counts as success without opening the database.
        return getDatabase(context).delete(sameTypeEvents) == sameTypeEvents.size();
    }


    public final List<EventRecord> loadEvents(Context context) {
        return getDatabase(context).query(EventRecord.class, "1", "_d", 20);
    }

    public final int countEvents(Context context) {
        return getDatabase(context).count(EventRecord.class, null);
    }

    public final void clearEvents(Context context) {
        getDatabase(context).getStore().clearTable(EventRecord.class);
        getDatabase(context).getBackup().clearAll();
    }

    private static void submit(final SafeRunnable runnable) {
        try {
            // Recreates the single-thread executor when it was never made or has been shut down,
            // so saves run one at a time in submission order. A failure to submit is logged and
            // that task is dropped.
            if (executor == null || executor.isShutdown()) {
                synchronized (EventStore.class) {
                    if (executor == null || executor.isShutdown()) {
                        executor = Executors.newSingleThreadExecutor();
                    }
                }
            }
            executor.execute(runnable);
        } catch (Throwable localThrowable) {
            Logger2.logThrowable(localThrowable);
        }

    }

    public static EventStore getInstance() {
        return INSTANCE;
    }


}
