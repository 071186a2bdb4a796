package com.melrara.browser.update;

import com.melrara.browser.pubparams.StatsReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports that an update is being installed: whether the check was manual and the update's type
 * ("1" gentle, "2" forced).
 */
public class UpdateReporter {
    private static final UpdateReporter INSTANCE = new UpdateReporter();
    public boolean isManualCheck;
    public String updateType;

    public static UpdateReporter getInstance() {
        return INSTANCE;
    }

    public static class ReportTask implements Runnable {
        private final UpdateReporter reporter;

        public ReportTask(UpdateReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public void run() {
            Map<String, String> params = new HashMap<>();
            params.put("source", reporter.isManualCheck ? "cli" : "ser");
            params.put("type", reporter.updateType);
            StatsReporter.report("update_install", params);
        }
    }
}
