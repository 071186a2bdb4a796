/*
 * Runs submitted tasks in submission order on one shared background thread, and creates that
 * thread's executor lazily.
 */
package com.zennora.data.open;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one at a time on a single background thread.
 */
class SingleThreadRunner {

    private static volatile ExecutorService executor;

    public static void runAsync(SafeRunnable runnable) {
        try {
            // Rebuilt if shut down; the check is repeated under the class lock so only one
            // executor is created.
            if (executor == null || executor.isShutdown()) {
                synchronized (SingleThreadRunner.class) {
                    if (executor == null || executor.isShutdown()) {
                        executor = Executors.newSingleThreadExecutor();
                    }
                }
            }
            // 添加任务到任务队列
            executor.execute(runnable);
        } catch (Throwable e) {
            // Failures to submit are logged instead of thrown.
            Logger2.log(e);
        }
    }
}
