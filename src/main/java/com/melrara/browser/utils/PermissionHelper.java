/*
 * Checks runtime permissions and, if any are missing, asks for them through the permission
 * manager, passing the outcome to a PermissionCallback, which may be null. The return value only
 * says whether the permissions were already held; when it is false, the real answer arrives later
 * through the callback. On denial, a dialog offers to open the app's permission settings, and
 * onDenied runs right after the dialog is shown, without waiting for the user's choice.
 */
package com.melrara.browser.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import com.melrara.browser.R;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.permission.PermissionManager;

public final class PermissionHelper {

    public static boolean requestPermission(final Activity activity, final String[] permissions,
                                            final PermissionCallback callback) {
        // Returns false while a request is under way; true means onGranted has already run
        // synchronously.
        if (!PermissionManager.getInstance().hasPermissions(activity, permissions)) {
            PermissionManager.getInstance().requestPermissions(activity, permissions, new com.melrara.permission.PermissionCallback() {
                @Override
                public final void onGranted() {
                    if (callback != null) {
                        callback.onGranted();
                    }
                }

                @Override
                public final void onDenied() {
                    new CustomDialog.Builder(activity).setTitle(R.string.permission_reset_alert).setConfirmButton(R.string.base_settings, new
                            CustomDialog.OnDialogConfirmClickListener() {
                                public final void confirm(CustomDialog dialog) {
                                    try {
                                        // First tries the action string shown here; if starting it
                                        // throws, it falls back to the standard app details
                                        // settings screen for this package.
                                        Intent localIntent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
                                        localIntent.putExtra("packagename", activity.getPackageName());
                                        activity.startActivity(localIntent);
                                    } catch (Exception e) {
                                        Intent localIntent = new Intent();
                                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                        activity.startActivity(localIntent);
                                    }
                                    dialog.dismiss();
                                }
                            }).setCancleButton(R.string.base_cancel, new CustomDialog.OnDialogCancleClickListener() {
                                public final void cancle(CustomDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setGravity(Gravity.CENTER).setCanceledOnTouchOutside(false).create().show();
                    // Runs as soon as the dialog is shown, not after the user picks a button.
                    if (callback != null) {
                        callback.onDenied();
                    }
                }
            });
            return false;
        } else {
            if (callback != null) {
                callback.onGranted();
            }
            return true;
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
