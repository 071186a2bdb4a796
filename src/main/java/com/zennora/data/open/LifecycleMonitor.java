package com.zennora.data.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns activity resumes and pauses into page starts and ends for its listeners.
 */
class LifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private static final int TYPE_ACTIVITY = 1;
    private static LifecycleMonitor instance;

    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Activity, Long> startTimes = new WeakHashMap<>();

    /**
     * Registers with the application once per process.
     */
    static synchronized void init(Application app) {
        if (instance == null) {
            instance = new LifecycleMonitor();
            app.registerActivityLifecycleCallbacks(instance);
        }
    }

    static synchronized LifecycleMonitor getInstance() {
        return instance;
    }

    void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        long now = System.currentTimeMillis();
        startTimes.put(activity, now);
        for (LifecycleListener listener : listeners) {
            listener.onPageStarted(activity.getClass().getName(), TYPE_ACTIVITY, now);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        long now = System.currentTimeMillis();
        Long start = startTimes.remove(activity);
        long startTime = start == null ? now : start;
        for (LifecycleListener listener : listeners) {
            listener.onPageEnded(activity.getClass().getName(), TYPE_ACTIVITY, startTime, now, now - startTime);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
