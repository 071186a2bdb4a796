package com.zennora.data.open;

class StorageUtil {

    /**
     * The free space goes into the session event unless high privacy is on.
     */
    static boolean isFreeSpaceReportEnabled() {
        return !RuntimeConfig.highPrivacy;
    }
}
