package com.raltarel.core;

import android.content.res.Configuration;

/** A module hosted by MsgApplication. */
public interface BLApp {
    Object call(String method, Object... params);

    BLApp init(Object... params);

    void onCreate();

    void onTerminate();

    BLConfig getConfig();

    void onLowMemory();

    void onTrimMemory(int level);

    void onConfigurationChanged(Configuration newConfig);
}
