package com.raltarel.core.msg;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A main-thread handler of the message bus. Added with Messager.addListener, it receives the
 * broadcasts whose ids it registered, and every message sent to its name.
 */
public class MsgHandler extends Handler {

    private final Set<Integer> whats = new CopyOnWriteArraySet<>();
    private final String name = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

    public MsgHandler() {
        super(Looper.getMainLooper());
    }

    public MsgHandler(int[] whats) {
        this();
        for (int what : whats) {
            register(what);
        }
    }

    public void register(int what) {
        whats.add(what);
    }

    boolean isRegistered(int what) {
        return whats.contains(what);
    }

    public String getName() {
        return name;
    }
}
