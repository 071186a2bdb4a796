package com.melrara.browser.utils;

import android.os.Bundle;

import com.melrara.browser.bean.EventInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts an EventInfo on the default EventBus.
 */
public final class EventPoster {

    public static void postEvent(int id) {
        postEvent(id, null, null, null);
    }

    public static void postEvent(int id, String msg) {
        postEvent(id, msg, null, null);
    }

    public static void postEvent(int id, Object obj) {
        postEvent(id, null, obj, null);
    }

    public static void postEvent(int id, String msg, Object obj, Bundle b) {
        EventBus.getDefault().post(new EventInfo(id, msg, obj, b));
    }
}
