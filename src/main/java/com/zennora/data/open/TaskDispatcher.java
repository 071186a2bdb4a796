package com.zennora.data.open;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the SDK's small jobs (page callbacks, preference writes, checks), run
 * in the order they are handed in.
 */
class TaskDispatcher {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    static void execute(Runnable task) {
        executor.execute(task);
    }

    static void submit(Runnable task) {
        executor.submit(task);
    }
}
