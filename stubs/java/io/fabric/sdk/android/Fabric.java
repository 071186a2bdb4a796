package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, the crash-reporting host, which no registry serves: it starts no kit and
 * reports nothing.
 */
public class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
