package com.melrara.browser.webcore;

import android.content.Intent;
import android.view.Gravity;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.activity.privacy.PrivacyActivity;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.view.dialog.CustomDialog;

/**
 * Offers to set up the privacy password.
 */
public final class BrowserFragmentController$5 implements Runnable {
    final BrowserFragmentController controller;

    public BrowserFragmentController$5(BrowserFragmentController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Skipped for a missing or finishing activity, so no dialog appears on a closing window.
        if (controller.activity != null && !controller.activity.isFinishing()) {
            StatsReporter.onEvent("lsbr_privatesafecd_pop");
            CustomDialog.Builder builder = new CustomDialog.Builder(controller.activity);
            // The dialog can be left only through its two buttons, since touching outside does
            // nothing. Confirm opens PrivacyActivity in SET status and logs from=1; skip logs its
            // own event.
            CustomDialog customDialog = builder.setView(
                    ResourceUtils.inflate(R.layout.dialog_privacy_set_secret))
                    .setConfirmButton(R.string.base_ok, new CustomDialog.OnDialogConfirmClickListener() {
                        @Override
                        public void confirm(CustomDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(controller.activity, PrivacyActivity.class);
                            intent.putExtra("status", PrivacyActivity.Status.SET);
                            controller.activity.startActivity(intent);
                            StatsReporter.onEventWithParam("lsbr_newprivate_safecd", "from", "1");
                        }
                    }).setCancleButton(R.string.base_skip, new CustomDialog.OnDialogCancleClickListener() {
                        @Override
                        public void cancle(CustomDialog dialog) {
                            dialog.dismiss();
                            StatsReporter.onEvent("lsbr_passsafecd_prompt");
                        }
                    }).setGravity(Gravity.CENTER)
                    .setCanceledOnTouchOutside(false).create();
            customDialog.show();
        }
    }
}
