package com.melrara.browser.activity.fragment;

import android.content.Intent;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.service.VpnConnectService;
import com.melrara.browser.view.dialog.CustomDialog;

/**
 * Posted 100 ms after VpnService.prepare reports that consent is needed. It shows at most one
 * consent dialog: nothing happens if the activity is gone or finishing, or if vpnDialog is already
 * set.
 */
final class WebFragment$2 implements Runnable {
    final WebFragment fragment;

    WebFragment$2(WebFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.vpnDialog == null) {
            fragment.vpnDialog = new CustomDialog.Builder(fragment.getContext()).setView(ResourceUtils.inflate(R.layout.dialog_webpage_require_view)).setConfirmButton(R.string.web_dialog_confirm_text, new CustomDialog.OnDialogConfirmClickListener() {
                public final void confirm(CustomDialog dialog) {
                    dialog.dismiss();
                    // Starts the service with the same "from" extra as the path that needs no
                    // consent.
                    Intent intent = new Intent(fragment.getActivity(), VpnConnectService.class);
                    intent.putExtra("from", 3);
                    fragment.getActivity().startService(intent);
                    StatsReporter.report("lsbr_whitevpn_permissionok");
                }
            }).setCancleButton(R.string.base_cancel, null).setGravity(17).setCanceledOnTouchOutside(false).setOnDialogDismissListener(new WebFragment$2$1(this)).create();
            fragment.vpnDialog.show();
            StatsReporter.report("lsbr_whitevpn_permission");
        }
    }
}
