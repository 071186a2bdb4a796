package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Stand-in for the Crashlytics kit, which no registry serves: it collects no crash. */
public class Crashlytics extends Kit {
}
