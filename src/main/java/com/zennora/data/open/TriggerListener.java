package com.zennora.data.open;

import android.content.Context;

/**
 * Receives the triggers it was registered for with EventTriggerManager.addTriggers.
 */
interface TriggerListener {
    void onTrigger(Context context, String trigger, int extra);
}
