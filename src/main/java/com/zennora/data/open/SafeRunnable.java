/*
 * Wraps doWork so any Throwable it raises is logged rather than escaping to the executing thread.
 */
package com.zennora.data.open;

public abstract class SafeRunnable implements Runnable {
    public abstract void doWork();

    @Override
    public void run() {
        try {
            doWork();
        } catch (Throwable localThrowable) {
            Logger2.logThrowable(localThrowable);
        }
    }
}
