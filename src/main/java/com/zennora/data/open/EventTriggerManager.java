package com.zennora.data.open;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calls each listener's onTrigger on the main thread for the triggers it registered:
 * PROCESS_START and START_DELAY_3_SECONDS after start; SCREEN_ON, SCREEN_ON_3_SECONDS, SCREEN_OFF,
 * USER_PRESENT and NETWORK_CONNECT from system broadcasts; APP_BACKGROUND when the last started
 * activity stops and ACTIVITY_DESTROY when one is destroyed; MAX_COUNT after an event is saved
 * (and on trigger), for a Countable once its pending count reaches its batch size; MAX_DELAY for a
 * TimingPolicy once its delay since the last trigger has passed.
 */
class EventTriggerManager {

    private static final EventTriggerManager instance = new EventTriggerManager();
    private static final long THREE_SECONDS = 3000L;

    private final Map<Object, Set<String>> listeners = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private int startedActivities;

    private final Runnable delayCheck = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long next = Long.MAX_VALUE;
            for (Object listener : listenersOf("MAX_DELAY")) {
                if (listener instanceof TimingPolicy) {
                    TimingPolicy policy = (TimingPolicy) listener;
                    long due = policy.getLastTriggerTime() + policy.getMaxDelay();
                    if (due <= now) {
                        fire(listener, "MAX_DELAY", 0);
                        due = now + policy.getMaxDelay();
                    }
                    next = Math.min(next, due - now);
                }
            }
            if (next != Long.MAX_VALUE) {
                handler.postDelayed(this, next);
            }
        }
    };

    private EventTriggerManager() {
    }

    static EventTriggerManager getInstance() {
        return instance;
    }

    void addTriggers(Object listener, String... triggers) {
        synchronized (listeners) {
            Set<String> names = listeners.get(listener);
            if (names == null) {
                names = new HashSet<>();
                listeners.put(listener, names);
            }
            names.addAll(Arrays.asList(triggers));
        }
        if (context != null && Arrays.asList(triggers).contains("MAX_DELAY")) {
            scheduleDelayCheck(0);
        }
    }

    void removeTriggers(Object listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs once per process, after the listeners are registered.
     */
    synchronized void start(Application app) {
        if (context != null) {
            return;
        }
        context = app.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new SystemReceiver(), filter);
        app.registerActivityLifecycleCallbacks(new ActivityWatcher());
        post("PROCESS_START", 0L);
        post("START_DELAY_3_SECONDS", THREE_SECONDS);
        scheduleDelayCheck(minMaxDelay());
    }

    /**
     * Checks MAX_COUNT, handing extra to the listeners it fires for.
     */
    void trigger(final int extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listenersOf("MAX_COUNT")) {
                    if (listener instanceof Countable) {
                        Countable countable = (Countable) listener;
                        if (countable.getPendingCount() < countable.getBatchSize()) {
                            continue;
                        }
                    }
                    fire(listener, "MAX_COUNT", extra);
                }
            }
        });
    }

    void onEventSaved() {
        trigger(0);
    }

    private long minMaxDelay() {
        long min = Long.MAX_VALUE;
        for (Object listener : listenersOf("MAX_DELAY")) {
            if (listener instanceof TimingPolicy) {
                min = Math.min(min, ((TimingPolicy) listener).getMaxDelay());
            }
        }
        return min == Long.MAX_VALUE ? 0 : min;
    }

    private void scheduleDelayCheck(long delayMs) {
        handler.removeCallbacks(delayCheck);
        handler.postDelayed(delayCheck, delayMs);
    }

    private List<Object> listenersOf(String trigger) {
        List<Object> result = new ArrayList<>();
        synchronized (listeners) {
            for (Map.Entry<Object, Set<String>> entry : listeners.entrySet()) {
                if (entry.getValue().contains(trigger)) {
                    result.add(entry.getKey());
                }
            }
        }
        return result;
    }

    private void post(final String trigger, long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listenersOf(trigger)) {
                    fire(listener, trigger, 0);
                }
            }
        }, delayMs);
    }

    private void fire(Object listener, String trigger, int extra) {
        try {
            ((TriggerListener) listener).onTrigger(context, trigger, extra);
        } catch (Throwable t) {
            Logger2.error(t, "trigger " + trigger);
        }
    }

    private class SystemReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                post("SCREEN_ON", 0L);
                post("SCREEN_ON_3_SECONDS", THREE_SECONDS);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                post("SCREEN_OFF", 0L);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                post("USER_PRESENT", 0L);
            } else if (!isInitialStickyBroadcast() && NetworkUtil.isConnected(context)) {
                post("NETWORK_CONNECT", 0L);
            }
        }
    }

    private class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedActivities == 0) {
                post("APP_BACKGROUND", 0L);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            post("ACTIVITY_DESTROY", 0L);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
