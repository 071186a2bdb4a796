package com.zennora.data.open;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs delayed jobs, such as closing an idle database, on one background thread.
 */
class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * The tag is not used.
     */
    Future<?> schedule(Object tag, Runnable task, long delayMs) {
        return executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
