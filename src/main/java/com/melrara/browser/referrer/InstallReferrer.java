/*
 * Forwards the received intent's "referrer" string extra as the value of a download-referral stat
 * event; if the extra is missing, null is passed.
 */
package com.melrara.browser.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrara.browser.pubparams.StatsReporter;

public class InstallReferrer extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        StatsReporter.reportValue("lsbr_download_refer", referrer);
    }
}
