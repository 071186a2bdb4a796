package com.zennora.data.open;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The last session event the collector accepted.
 */
class LastEventRef {

    static final AtomicReference<EventRecord> lastEvent = new AtomicReference<>();
}
