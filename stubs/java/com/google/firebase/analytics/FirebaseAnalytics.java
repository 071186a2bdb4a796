package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for Firebase Analytics, which no registry serves: it sends nothing. */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
