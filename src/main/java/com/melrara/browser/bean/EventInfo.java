package com.melrara.browser.bean;

import android.os.Bundle;

/**
 * An event posted on the EventBus: its id, and an optional message, object and bundle.
 */
public class EventInfo {
    private final int id;
    private final String msg;
    private final Object obj;
    private final Bundle bundle;

    public EventInfo(int id, String msg, Object obj, Bundle bundle) {
        this.id = id;
        this.msg = msg;
        this.obj = obj;
        this.bundle = bundle;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
