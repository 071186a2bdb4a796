/*
 * Collects runtime permission requests from activities and routes the answers back to
 * PermissionCallback objects. loadSystemPermissions gathers every permission string the platform's
 * Manifest.permission declares; a name outside that set is reported as not found and treated as
 * granted. requestPermissions registers the callback and answers settled permissions at once. It
 * asks the system only for missing ones not already pending. The activity must pass the system's
 * answer to onRequestPermissionsResult, which feeds it to each registered callback, drops those
 * that fired and clears the pending names. Shared state is guarded by the instance's monitor.
 */
package com.melrara.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionManager {
    private static final String TAG = "b";
    private static PermissionManager instance;
    /**
     * Names already sent to the system and not yet answered. A second call for the same name waits
     * on the open request instead of asking again.
     */
    public final Set<String> pendingRequests = new HashSet<>(1);
    private final Set<String> systemPermissions = new HashSet<>(1);
    /**
     * Callbacks still waiting for answers, one entry per requestPermissions call that passed a
     * callback.
     */
    private final List<PermissionCallback> callbacks = new ArrayList<>(1);

    private PermissionManager() {
        this.loadSystemPermissions();
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Removes by identity and walks the whole list, so every occurrence of the callback is
     * dropped.
     */
    private void removeCallback(PermissionCallback callback) {
        synchronized (this) {
            Iterator mCallbacksIterator = this.callbacks.iterator();

            while (true) {
                if (!mCallbacksIterator.hasNext()) {
                    return;
                }

                PermissionCallback mCallback = (PermissionCallback) mCallbacksIterator.next();
                if (mCallback == callback) {
                    mCallbacksIterator.remove();
                }
            }
        }
    }

    private synchronized void registerCallback(String[] permissions, PermissionCallback callback) {
        if (callback == null) {
            return;
        }

        callback.addPermissions(permissions);
        this.callbacks.add(callback);
    }

    private synchronized boolean isPermissionGranted(Context context, String permission) {
        // A null context counts as not granted; a name the platform does not declare counts as
        // granted.
        return context != null && (ActivityCompat.checkSelfPermission(context, permission) == 0 || !this.systemPermissions.contains(permission));
    }

    private void loadSystemPermissions() {
        synchronized (this) {
            Field[] fields;
            // Reads the public fields of Manifest.permission by reflection, so the set follows the
            // platform the app runs on.
            int count = (fields = Manifest.permission.class.getFields()).length;

            for (int index = 0; index < count; ++index) {
                Field field = fields[index];
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue; // Robolectric adds an instance field to every class it loads
                }
                String permission = null;

                try {
                    // The argument is ignored for static fields. If access fails, permission stays
                    // null and null is added to the set.
                    permission = (String) field.get("");
                } catch (IllegalAccessException exception) {
                    Log.e(TAG, "Could not access field", exception);
                }

                this.systemPermissions.add(permission);
            }
        }
    }

    public final void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        synchronized (this) {
            if (activity == null) {
                return;
            }

            registerCallback(permissions, callback);
            // Below API 23 permissions are granted at install, so every answer is known now and
            // each one goes to the callback at once.
            if (Build.VERSION.SDK_INT < 23) {
                for (String permission : permissions) {
                    int result;
                    if (!this.systemPermissions.contains(permission)) {
                        result = PermissionResult.NOT_FOUND;
                    } else {
                        result = ActivityCompat.checkSelfPermission(activity, permission) == 0 ? PermissionResult.GRANTED : PermissionResult.DENIED;
                    }

                    if (callback != null) {
                        callback.handleResult(permission, result);
                    }
                }
            } else {
                List<String> requestList = new ArrayList<>(permissions.length);
                boolean waiting = false;

                // A missing permission sets waiting and is left for onRequestPermissionsResult.
                // One already pending from another call is not asked again but still counts as
                // waiting.
                for (String permission : permissions) {
                    int result;
                    if (!this.systemPermissions.contains(permission)) {
                        result = PermissionResult.NOT_FOUND;
                    } else {
                        if (ActivityCompat.checkSelfPermission(activity, permission) != 0) {
                            if (!this.pendingRequests.contains(permission)) {
                                requestList.add(permission);
                            }
                            waiting = true;
                            continue;
                        }

                        result = PermissionResult.GRANTED;
                    }

                    if (callback != null) {
                        callback.handleResult(permission, result);
                    }
                }

                // Nothing new to ask. If every permission was answered above, nothing will arrive
                // later for this callback.
                if (requestList.isEmpty()) {
                    // The callback is dropped only when nothing is waiting; if a name is pending
                    // from another call, it stays registered for that answer.
                    if (!waiting) {
                        this.removeCallback(callback);
                    }
                    return;
                }

                String[] requestArray = requestList.toArray(new String[requestList.size()]);
                this.pendingRequests.addAll(requestList);
                // Request code 1 is used for every request; the activity's result handler has to
                // forward to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, requestArray, 1);
            }

        }
    }

    /**
     * Pairs permissions with grantResults up to the shorter length; empty arrays change nothing.
     * Each callback reads the results in order until one makes it fire, then it is removed; null
     * entries are removed too. Example: A granted, B denied: a callback waiting on A and B returns
     * false for A, still waiting on B, then true for B and is dropped.
     */
    public final void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        synchronized (this) {
            int min = permissions.length;
            if (grantResults.length < min) {
                min = grantResults.length;
            }

            Iterator<PermissionCallback> it = this.callbacks.iterator();
            while (it.hasNext()) {
                PermissionCallback callback = it.next();
                for (int i = 0; i < min; ++i) {
                    if (callback == null || callback.onRequestResult(permissions[i], grantResults[i])) {
                        it.remove();
                        break;
                    }
                }
            }

            // Answered names leave pendingRequests so later calls can ask for them again.
            for (int i = 0; i < min; ++i) {
                this.pendingRequests.remove(permissions[i]);
            }

        }
    }

    /**
     * ANDs the check over all names; an empty array gives true for a non-null context, and a null
     * context gives false.
     */
    public final boolean hasPermissions(Context context, String[] permissions) {
        synchronized (this) {
            boolean result = true;
            if (context != null) {
                for (String permission : permissions) {
                    result &= this.isPermissionGranted(context, permission);
                }
                return result;
            } else {
                return false;
            }
        }
    }
}
