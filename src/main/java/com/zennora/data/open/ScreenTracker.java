package com.zennora.data.open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts how often the screen is turned on and reports the count as "$screen".
 */
class ScreenTracker implements TriggerListener, TimingPolicy {

    private static final ScreenTracker instance = new ScreenTracker();
    private final AtomicInteger screenOns = new AtomicInteger();
    private Context context;
    private long lastTriggerTime = -1;

    static ScreenTracker getInstance() {
        return instance;
    }

    synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                screenOns.incrementAndGet();
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    public long getLastTriggerTime() {
        return lastTriggerTime;
    }

    @Override
    public long getMaxDelay() {
        return RuntimeConfig.getDcdauCheckIntervalMs();
    }

    @Override
    public void onTrigger(Context ctx, String trigger, int extra) {
        lastTriggerTime = System.currentTimeMillis();
        int count = screenOns.getAndSet(0);
        if (count > 0) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("on", String.valueOf(count));
            EventTracker.getInstance(context).saveEvent("$screen", extras,
                    SessionManager.getInstance().getSessionId(), lastTriggerTime);
        }
    }
}
