package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance's URL connection tracing, which no registry serves: it traces
 * nothing and hands back the connection it is given.
 */
public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
