package com.melrara.browser.activity.fragment;

import com.melrara.browser.view.dialog.CustomDialog;

/**
 * Forgets the VPN consent dialog once it is dismissed, so a later request can show a new one.
 */
final class WebFragment$2$1 implements CustomDialog.OnDialogDismissListener {
    final WebFragment$2 task;

    WebFragment$2$1(WebFragment$2 task) {
        this.task = task;
    }

    @Override
    public void onDismiss(CustomDialog dialog) {
        task.fragment.vpnDialog = null;
    }
}
