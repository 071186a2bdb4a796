/*
 * Forwards events to the shared uploader at most once per calendar day after the first one.
 * onEvent keeps the latest event as pending and sends it when it is the first event of the run, or
 * when the last session event that the uploader stored in LastEventRef falls on an earlier day
 * than now. onPause and onResume call flushPendingEvent, which resends a copy of the pending
 * event, marked newday and restamped, once the day has changed. Every entry point is synchronized
 * on the single instance.
 */
package com.zennora.data.open;

import android.content.Context;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class DailyReporter {

    private static volatile DailyReporter instance;
    private EventUploader2 uploader;
    /**
     * True until the first non-null event reaches onEvent, so that first event is sent without any
     * day check.
     */
    private AtomicBoolean firstRun = new AtomicBoolean(true);
    private AtomicReference<EventRecord> pendingEvent = new AtomicReference<>();

    private DailyReporter(Context context) {
        this.uploader = EventUploader2.getInstance(context);
    }

    private synchronized void flushPendingEvent() {
        if (pendingEvent.get() == null) {
            return;
        }
        if (isSameDay()) {
            return;
        }
        // The flag goes on the pending event itself, before copying, so the copy carries it and
        // any later flush of the same pending event does too.
        pendingEvent.get().putExtra("newday", "1");
        EventRecord event = pendingEvent.get().copy();
        // The copy keeps its original timestamp under rcts and is restamped with now, e.g. an
        // event recorded at 23:50 yesterday and flushed at 08:00 today is sent with today's time.
        event.putExtra("rcts", "" + event.timestamp);
        event.timestamp = System.currentTimeMillis();
        uploader.addEvent(event);
    }

    private boolean isSameDay() {
        if (LastEventRef.lastEvent.get() != null && pendingEvent.get() != null) {
            Calendar lastCal = Calendar.getInstance();
            lastCal.setTimeInMillis(LastEventRef.lastEvent.get().timestamp);
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTimeInMillis(System.currentTimeMillis());
            // Fields 1 and 6 are Calendar.YEAR and Calendar.DAY_OF_YEAR in the default time zone;
            // both must match, so the same date a year apart counts as a new day.
            return lastCal.get(1) == currentCal.get(1) && lastCal.get(6) == currentCal.get(6);
        }
        // With no recorded last event or nothing pending, the day counts as different, so callers
        // go on to send.
        return false;
    }

    public static DailyReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (DailyReporter.class) {
                if (instance == null) {
                    instance = new DailyReporter(context);
                }
            }
        }
        return instance;
    }

    public synchronized void onEvent(EventRecord event) {
        if (event == null) {
            return;
        }
        // Stored before the day check so a later flush sees the newest event even when this one is
        // skipped.
        pendingEvent.set(event);
        boolean hasLastEvent = LastEventRef.lastEvent.get() != null;
        // After the first event, report only once per day
        if (!firstRun.get() && hasLastEvent && isSameDay()) {
            return;
        }
        if (firstRun.get()) {
            firstRun.set(false);
        }
        uploader.addEvent(event);
    }

    public synchronized void onPause() {
        flushPendingEvent();
    }

    public synchronized void onResume() {
        flushPendingEvent();
    }
}
