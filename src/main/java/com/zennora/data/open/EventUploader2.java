/*
 * Sends events to the server while keeping a stored copy until delivery succeeds. addEvent saves
 * the event in EventStore2, queues an immediate send of a copy on a cached thread pool, and fires
 * trigger 44 on EventTriggerManager; through the TimingPolicy and TriggerListener methods,
 * onTrigger can later reload stored events and send them again. inFlightIds stops the same event
 * id from being sent twice at once. A successful send removes the stored copy and records session
 * events in LastEventRef, which DailyReporter reads for its day check.
 */
package com.zennora.data.open;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventUploader2 implements Countable, TimingPolicy, TriggerListener {

    /**
     * Set in foreground mode (env 1) by WKDataImpl.initProcess. When set, sendRequests uses longer
     * connect and read timeouts.
     */
    public static boolean foreground = false;
    private static volatile EventUploader2 instance;
    private EventStore2 eventStore;
    private Context context;
    private ExecutorService executor;
    /**
     * Ids of events queued or being sent; only key presence matters, the value is unused. Entries
     * are dropped when the send finishes or cannot be queued.
     */
    private final ConcurrentHashMap<String, Integer> inFlightIds = new ConcurrentHashMap<>();
    /**
     * Set after every send attempt, whether or not it succeeded, and returned by
     * getLastTriggerTime.
     */
    private volatile long lastUploadTime = 0;

    private EventUploader2(Context context) {
        this.context = context;
        this.eventStore = new EventStore2(context);
        this.executor = Executors.newCachedThreadPool();
    }

    private void uploadEvent(EventRecord event) {
        if (event == null) {
            return;
        }
        EventRecord copy = event.copy();
        // The copy is tagged rt=1 for a live send, while events reloaded from the store carry
        // rt=2.
        copy.putExtra("rt", "1");
        List<EventRecord> events = new ArrayList<>();
        events.add(copy);
        uploadEvents(events);
    }

    private void uploadEvents(final List<EventRecord> events) {
        if (events == null || events.isEmpty()) {
            return;
        }

        // Skip events that are already being uploaded
        Iterator<EventRecord> it = new ArrayList<>(events).iterator();
        while (it.hasNext()) {
            EventRecord event = it.next();
            if (inFlightIds.putIfAbsent(event.eventId, 0) != null) {
                events.remove(event);
                continue;
            }
        }

        // E.g. a stored event reloaded by onTrigger while its live send is still running is
        // dropped above, leaving nothing to send.
        if (events.size() == 0) {
            return;
        }

        try {
            final List<EventRecord> eventsToSend = events;
            executor.execute(new SafeRunnable() {
                @Override
                public void doWork() {
                    try {
                        boolean sent = ReportSender.sendRequests(eventsToSend, context);
                        lastUploadTime = System.currentTimeMillis();
                        if (sent) {
                            for (EventRecord event : eventsToSend) {
                                if (event.isSessionEvent()) {
                                    LastEventRef.lastEvent.set(event);
                                }
                                // The stored copy is removed only after the server accepts it. A
                                // failed event stays in the store and is resent by
                                // onTrigger.
                                eventStore.removeEvent(event);
                            }
                        }
                    } finally {
                        // Runs even if sending throws, so the ids are released and a later
                        // onTrigger can resend the stored events.
                        for (EventRecord event : eventsToSend) {
                            inFlightIds.remove(event.eventId);
                        }
                    }
                }
            });
        } catch (Throwable th) {
            // Reached if the executor refuses the task; releasing the ids keeps the stored events
            // eligible for a later send.
            for (EventRecord event : events) {
                inFlightIds.remove(event.eventId);
            }
        }
    }

    public static EventUploader2 getInstance(Context context) {
        if (instance == null) {
            synchronized (EventUploader2.class) {
                if (instance == null) {
                    instance = new EventUploader2(context);
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized long getLastTriggerTime() {
        return lastUploadTime;
    }

    @Override
    public synchronized long getMaxDelay() {
        // Fixed at 60000 ms, one minute.
        return 60000;
    }

    @Override
    public int getPendingCount() {
        boolean result;
        synchronized (this) {
            result = eventStore.hasStoredEvents();
        }
        // Reports 1 when anything is stored and 0 otherwise, not the number of stored events.
        return result ? 1 : 0;
    }

    @Override
    public synchronized int getBatchSize() {
        return 1;
    }

    @Override
    public synchronized void onTrigger(Context context, String key, int priority) {
        // MAX_COUNT triggers are honoured only at priority 44, the value addEvent fires; any other
        // key goes on to reload stored events.
        if ("MAX_COUNT".equals(key) && priority != 44) {
            return;
        }
        if (!eventStore.hasStoredEvents()) {
            return;
        }
        List<EventRecord> events = eventStore.loadEvents();
        uploadEvents(events);
    }

    public void addEvent(EventRecord event) {
        // Saved before sending, so a failed or interrupted send still leaves a copy for onTrigger.
        eventStore.saveEvent(event);
        uploadEvent(event);
        EventTriggerManager.getInstance().trigger(44);
    }
}
