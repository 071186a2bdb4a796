package com.zennora.data.open;

import android.app.Application;

/**
 * Entry of the WKData analytics SDK. The app starts it once, from its main-process start, after
 * WKConfig is initialised.
 */
public final class WKData {

    private static final WKDataImpl tracker = new WKDataImpl();

    private WKData() {
    }

    public static void init(Application app) {
        tracker.init(app);
    }

    static WKDataImpl getTracker() {
        return tracker;
    }
}
