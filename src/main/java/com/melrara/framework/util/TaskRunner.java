package com.melrara.framework.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread (post) or on a background thread (execute).
 */
public final class TaskRunner {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
