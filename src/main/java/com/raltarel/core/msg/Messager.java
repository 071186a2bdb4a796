package com.raltarel.core.msg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message bus. Messages may be sent from any thread; they reach the added handlers on the main
 * thread, either by broadcast id or by handler name.
 */
public class Messager {

    private static final List<MsgHandler> handlers = new CopyOnWriteArrayList<>();

    public static void addListener(MsgHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void removeListener(MsgHandler handler) {
        handlers.remove(handler);
    }

    public static void send(int what, int arg1, int arg2) {
        sendRawObject(what, arg1, arg2, null);
    }

    public static void sendRawObject(int what, int arg1, int arg2, Object obj) {
        sendRawObjectDelay(what, arg1, arg2, obj, 0);
    }

    /** To every added handler that registered what. */
    public static void sendRawObjectDelay(int what, int arg1, int arg2, Object obj, long delayMillis) {
        for (MsgHandler handler : handlers) {
            if (handler.isRegistered(what)) {
                handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, obj), delayMillis);
            }
        }
    }

    /** To the added handler of that name only; dropped when it has been removed. */
    public static void sendRawObject(String name, int what, int arg1, int arg2, Object obj) {
        for (MsgHandler handler : handlers) {
            if (handler.getName().equals(name)) {
                handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        }
    }

    public static void sendTo(String name, int what, int arg1, int arg2) {
        sendRawObject(name, what, arg1, arg2, null);
    }
}
