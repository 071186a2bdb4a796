package com.zennora.data.open;

import android.app.Application;

/**
 * Logs uncaught exceptions under the SDK's tag before the previous handler takes them.
 */
class CrashMonitor {

    private static final CrashMonitor instance = new CrashMonitor();
    private volatile boolean enabled;

    static CrashMonitor getInstance() {
        return instance;
    }

    synchronized void init(Application app, boolean overseas) {
        if (enabled) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Logger2.error(e, "uncaught in " + thread.getName());
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        enabled = true;
    }

    boolean isEnabled() {
        return enabled;
    }
}
