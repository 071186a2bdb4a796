package com.melrara.api.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread and hands their results back on it.
 */
public final class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(3);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * doInBackground runs on a pool thread, then onPostExecute gets its result on the main thread.
     */
    public <T> void execute(final BackgroundTask<T> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final T result = task.doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }

    /**
     * Runs the runnable on a pool thread after delayMs; the tag names the caller.
     */
    public Future<?> schedule(Object tag, Runnable runnable, long delayMs) {
        return executor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

    public abstract static class BackgroundTask<T> {

        public abstract T doInBackground();

        public void onPostExecute(T result) {
        }
    }
}
