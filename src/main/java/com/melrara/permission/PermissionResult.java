package com.melrara.permission;

/**
 * The outcome of a permission request for one permission.
 */
public final class PermissionResult {
    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    /** The permission is not declared by the platform. */
    public static final int NOT_FOUND = 2;
}
