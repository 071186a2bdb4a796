/*
 * Tracks the permissions of one request and turns their results into a single onGranted or
 * onDenied call, posted to the main looper. addPermissions fills the pending set, and each
 * handleResult removes one permission from it. A denial posts onDenied at once. Granted and
 * not-found results post onGranted only once the set is empty. The boolean result tells the caller
 * that a callback was posted and the object can be dropped.
 */
package com.melrara.permission;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionCallback {
    private static final String TAG = "c";
    private final Set<String> pendingPermissions = new HashSet<>(1);
    private Looper looper;

    public PermissionCallback() {
        // Callbacks are posted to the main looper whichever thread reports the results.
        looper = Looper.getMainLooper();
    }

    private synchronized boolean onPermissionNotFound(String permission) {
        Log.d(TAG, "Permission not found: ".concat(String.valueOf(permission)));
        return true;
    }

    protected final synchronized void addPermissions(String[] permissions) {
        Collections.addAll(this.pendingPermissions, permissions);
    }

    protected final synchronized boolean onRequestResult(String permission, int result) {
        // 0 is PackageManager.PERMISSION_GRANTED; any other value counts as denied.
        return result == 0 ? this.handleResult(permission, PermissionResult.GRANTED) : this.handleResult(permission, PermissionResult.DENIED);
    }

    public abstract void onGranted();

    public abstract void onDenied();

    protected final synchronized boolean handleResult(String permission, int result) {
        // Removing a name that is not pending changes nothing, so a repeated result still checks
        // whether the set is empty.
        this.pendingPermissions.remove(permission);
        if (result == PermissionResult.GRANTED) {
            if (this.pendingPermissions.isEmpty()) {
                (new Handler(this.looper)).post(new Runnable() {
                    @Override
                    public final void run() {
                        PermissionCallback.this.onGranted();
                    }
                });
                return true;
            }
        } else if (result == PermissionResult.DENIED) {
            (new Handler(this.looper)).post(new Runnable() {
                @Override
                public final void run() {
                    PermissionCallback.this.onDenied();
                }
            });
            return true;
        } else if (result == PermissionResult.NOT_FOUND) {
            this.onPermissionNotFound(permission);
            if (this.pendingPermissions.isEmpty()) {
                (new Handler(this.looper)).post(new Runnable() {
                    @Override
                    public final void run() {
                        PermissionCallback.this.onGranted();
                    }
                });
                return true;
            }
        }

        return false;
    }
}
