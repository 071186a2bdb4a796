package com.melrara.browser.bean;

import android.os.Bundle;

/**
 * An event posted on the EventBus: its id, and an optional message, object and bundle.
 */
public class EventInfo {
    private final int id;
    private final String msg;
    private final Object obj;
    private final Bundle b;

    public EventInfo(int id, String msg, Object obj, Bundle b) {
        this.id = id;
        this.msg = msg;
        this.obj = obj;
        this.b = b;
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

    public Bundle getB() {
        return b;
    }
}
