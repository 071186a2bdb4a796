/*
 * Queues business events and schedules their batched upload. saveEvent accepts events only in the
 * main process, tags the first one with isBoot, and either sends it at once through Uploader2 or
 * stores it in EventStore. The scheduling policy reads the TimingPolicy and Countable getters and
 * calls onTrigger, which starts an UploadTask on the single background thread. onFinished then
 * clears the in-progress flag and stamps the attempt time. The free-space flag set by checkStorage
 * decides which of the two saving paths saveEvent takes.
 */
package com.zennora.data.open;

import android.content.Context;

import com.zennora.open.adios.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Business event recorder.
 */
public final class EventTracker implements Countable, TimingPolicy, TriggerListener,
        UploadTask.UploadCallback {
    private static volatile EventTracker instance;
    private EventStore storage;
    private Context mContext;

    private long lastEventTime = -1L; // timestamp of last upload attempt (success or fail)
    private AtomicBoolean firstEvent = new AtomicBoolean(true);
    /**
     * Starts false, so events are sent at once until checkStorage first confirms enough free space.
     */
    private AtomicBoolean hasSpace = new AtomicBoolean(false); // false = insufficient storage
    /**
     * These defaults match setHighFrequency(false): batches of 10 with the background delay.
     */
    private int batchSize = 10;
    private long maxDelay = RuntimeConfig.getBackgroundUploadDelayMs();
    private AtomicBoolean triggering = new AtomicBoolean(false); // true while an upload is in progress
    private boolean highFrequency;

    private EventTracker(Context context) {
        this.mContext = context;
        this.storage = EventStore.getInstance();
    }

    private void checkStorage() {
        // Runs off the caller's thread, so hasSpace keeps its previous value until the check
        // completes.
        TaskDispatcher.submit(new SafeRunnable() {
            @Override
            public void doWork() {
                long free = DeviceInfo.getFreeDiskSpace();
                long budget = 100 * 1024 * 1024; // 100MB
                // Requires at least 100MB free; for example, 80MB free sets false, and later
                // events then skip storage and are sent directly.
                hasSpace.set(free >= budget);
            }
        });
    }

    /**
     * Double-checked creation on the volatile field; only the context passed on the first call is
     * kept.
     */
    public static EventTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final long getLastTriggerTime() {
        return this.lastEventTime;
    }

    @Override
    public final long getMaxDelay() {
        return this.maxDelay;
    }

    @Override
    public final int getPendingCount() {
        return this.storage.countEvents(mContext);
    }

    @Override
    public final int getBatchSize() {
        return this.batchSize;
    }

    @Override
    public final void onTrigger(Context context, String trigger, int pendingCount) {
        if (this.triggering.get()) {
            // 有上报在执行
            return;
        }
        // In traffic saver mode, uploads wait for a network mode that starts with "w"; a null mode
        // also blocks them.
        if (WKDataConfig.isTrafficSaver()) {
            String networkMode = NetworkUtil.getNetModel(mContext);
            if (networkMode == null || !networkMode.startsWith("w")) {
                return;
            }
        }
        if (!ForegroundTracker.getInstance().isUnblocked("o")) {
            return;
        }

        // 二次检查是否有上报在执行
        if (this.triggering.get()) {
            return;
        }

        // Cleared only in onFinished, which UploadTask calls when its loop ends.
        this.triggering.set(true);
        Logger2.log("Event trigger by policy[%s] tag[%d] maxDelay[%d]", trigger, pendingCount, getMaxDelay());
        UploadTask task = new UploadTask(storage, this, mContext);
        SingleThreadRunner.runAsync(task);
    }

    public final void saveEvent(String id, Map<String, String> extra, String session, long start) {
        if (!DataUtils.isMainProcess(mContext)) {
            // 多进程不记录
            Logger2.warn("must not save event on sub process");
            return;
        }

        // getAndSet lets exactly one call see true; when the caller passes a map, the put below
        // changes that map in place.
        if (firstEvent.getAndSet(false)) {
            // 第一次记录的事件添加isBoot标记
            if (extra == null) {
                extra = new HashMap<>();
            }
            extra.put("isBoot", "1");
        }
        // event tag增加global id
        EventRecord event = new EventRecord(mContext, id, extra, start,
                SequenceCounter.getInstance().nextISeq(mContext), session);

        // 判断存储是否充足
        if (!hasSpace.get()) {
            // 立即上报
            event.putExtra("$se", "2");
            // Sent alone right away, marked $se=2, and never written to storage.
            Uploader2.send(event, mContext);
        } else {
            if (RuntimeConfig.sendImmediately) {
                Uploader2.send(event, mContext);
            } else {
                // Stored events wait for the next onTrigger, and every save schedules a new
                // free-space check.
                storage.saveEvent(mContext, event);
                checkStorage();
            }
        }
    }

    public final void setHighFrequency(boolean high) {
        // Batch size and delay switch together: 20 with the foreground delay, or 10 with the
        // background delay.
        this.highFrequency = high;
        if (high) {
            this.batchSize = 20;
            this.maxDelay = RuntimeConfig.getForegroundUploadDelayMs();
        } else {
            this.batchSize = 10;
            this.maxDelay = RuntimeConfig.getBackgroundUploadDelayMs();
        }
    }

    @Override
    public final void onFinished(boolean result) {
        // Runs on the upload thread; the attempt time is stamped whether or not the upload
        // succeeded, and free space is rechecked only after a success.
        this.triggering.set(false);
        this.lastEventTime = System.currentTimeMillis();
        if (result) {
            checkStorage();
        }
    }

}
