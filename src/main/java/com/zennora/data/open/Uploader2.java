/*
 * Sends single events immediately on a shared cached thread pool, without touching storage. send
 * is fire-and-forget, while sendWithCallback reports the outcome through SendCallback on a pool
 * thread.
 */
package com.zennora.data.open;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends single events right away on a cached thread pool.
 */
public class Uploader2 {

    /**
     * Created lazily and replaced if shut down; creation is guarded by SingleThreadRunner's class
     * lock.
     */
    private static volatile ExecutorService executor;

    public static void send(EventRecord event, Context context) {
        sendWithCallback(event, context, null);
    }

    /**
     * send request async
     */
    static void sendWithCallback(final EventRecord record, final Context context, final SendCallback callback) {
        try {
            submit(new SafeRunnable() {
                @Override
                public final void doWork() {
                    boolean success;
                    try {
                        success = ReportSender.sendRequest(record, context);
                    } catch (Throwable e) {
                        // A send that throws still reports false to the callback before the
                        // exception leaves doWork.
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        throw e;
                    }
                    if (callback != null) {
                        callback.onResult(success);
                    }
                    // Logged after the callback, and only for events that DataUtils does not mark
                    // as quiet.
                    if (!DataUtils.isQuietEvent(record.eventId)) {
                        Logger2.info("upload event[funId = %s, ext = %s, channel = %s], success[%s]",
                                record.eventId, record.extJson, record.channelId, success);
                    }
                }
            });
        } catch (java.lang.Throwable e) {
            // Reached when submitting itself fails, so the callback still hears false.
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    private static void submit(SafeRunnable runnable) {
        if (executor == null || executor.isShutdown()) {
            synchronized (SingleThreadRunner.class) {
                if (executor == null || executor.isShutdown()) {
                    // A cached pool starts threads as needed, so several sends can run at the same
                    // time.
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        // add task into queue
        executor.execute(runnable);
    }

    public interface SendCallback {
        void onResult(boolean success);
    }

}
