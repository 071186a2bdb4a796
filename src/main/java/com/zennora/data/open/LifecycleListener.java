package com.zennora.data.open;

/**
 * Page callbacks from LifecycleMonitor. A page is an activity; its type is 1.
 */
interface LifecycleListener {
    void onTick(long tickType, long tickCount, long timestamp);

    void onVisibilityChanged(long activeCount, boolean isVisible);

    void onPageEvent(String name, int action);

    void onPageStarted(String page, int type, long timestamp);

    /**
     * startTime is when the page started, timestamp when it ended.
     */
    void onPageEnded(String page, int type, long startTime, long timestamp, long duration);

    void onIdle(long lastActive, long nextIdle, long timestamp);
}
