/*
 * Drains EventStore in rounds on the calling thread. Each round loads events, uploads them through
 * EventUploader and deletes them. The callback hears the outcome once per run.
 */
package com.zennora.data.open;

import android.content.Context;

import java.util.List;

/**
 * Reads events from EventStore and uploads them, then hands each uploaded batch back to EventStore.
 */
public class UploadTask extends SafeRunnable {

    private EventStore storage;
    private UploadCallback callback;
    private Context context;

    public UploadTask(EventStore storage, UploadCallback callback, Context context) {
        this.storage = storage;
        this.callback = callback;
        this.context = context;
    }

    /** Loops until all events are uploaded or upload fails. */
    private void uploadAll() {
        while (true) {
            // Each pass loads whatever remains, and an empty load ends the run with success.
            List<EventRecord> events = storage.loadEvents(context);
            if (events == null || events.size() == 0) {
                // done or no data
                notifyResult(true);
                return;
            }
            boolean uploaded = EventUploader.uploadEvents(events, context);
            if (uploaded) {
                boolean removed = storage.deleteEvents(context, events);
                if (!removed) {
                    // A failed delete ends the run with false and leaves the uploaded events
                    // stored.
                    notifyResult(false);
                    return;
                }
            } else {
                // A failed upload also ends the run, so the callback's owner can schedule another
                // attempt.
                notifyResult(false);
                return;
            }
        }
    }

    private void notifyResult(boolean result) {
        if (this.callback != null) {
            this.callback.onFinished(result);
        }
    }

    @Override
    public void doWork() {
        uploadAll();
    }

    interface UploadCallback {
        void onFinished(boolean success);
    }
}
