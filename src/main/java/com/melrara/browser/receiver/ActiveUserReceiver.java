/*
 * On any broadcast it receives, reports two active-user stat events in a fixed order; the intent's
 * action and extras are not read.
 */
package com.melrara.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrara.browser.pubparams.StatsReporter;

public final class ActiveUserReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        StatsReporter.report("lsbr_active_user");
        StatsReporter.report("activeuser");
    }
}
