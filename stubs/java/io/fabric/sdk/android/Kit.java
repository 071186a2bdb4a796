package io.fabric.sdk.android;

/** Stand-in for a Fabric kit (see Fabric). */
public abstract class Kit {
}
