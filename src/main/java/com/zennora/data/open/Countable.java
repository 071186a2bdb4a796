package com.zennora.data.open;

/**
 * MAX_COUNT fires for a listener once getPendingCount() reaches getBatchSize().
 */
interface Countable {
    int getPendingCount();

    int getBatchSize();
}
