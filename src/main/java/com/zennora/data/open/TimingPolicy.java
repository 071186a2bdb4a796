package com.zennora.data.open;

/**
 * MAX_DELAY fires for a listener once getMaxDelay() ms have passed since getLastTriggerTime().
 */
interface TimingPolicy {
    long getLastTriggerTime();

    long getMaxDelay();
}
