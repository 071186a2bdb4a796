package com.raltarel.core;

import android.os.SystemClock;

/** A stopwatch: start and end bracket each running span, stop returns their total and resets. */
public class BLMeasure {
    private final String name;
    private long total;
    private long startedAt = -1;

    public BLMeasure(String name) {
        this.name = name;
    }

    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void end() {
        if (startedAt >= 0) {
            total += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    public long stop() {
        end();
        long result = total;
        total = 0;
        BLLog.d("%s: %d ms", name, result);
        return result;
    }
}
