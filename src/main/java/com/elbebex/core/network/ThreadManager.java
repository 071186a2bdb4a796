package com.elbebex.core.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the network engine's requests, one after another, off the caller's thread.
 */
class ThreadManager {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
