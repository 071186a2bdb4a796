/*
 * Reports a single "dcdau" event at most once per clock hour, or once per calendar day in debug
 * mode, and keeps the time of the last successful send in a small file under the app's files
 * directory. A trigger source calls onTrigger, which records the trigger time and then checks four
 * conditions in order: a report already sent, a send in flight, another process that should report
 * instead, and the foreground tracker's "r" check. Only after all four pass is the event built and
 * handed to Uploader2. Uploader2's callback clears the in-flight flag and, on success, drops the
 * boot marker and persists the send time. init must run first, because every file access and event
 * build uses the stored context.
 */
package com.zennora.data.open;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DcdauRecorder implements TimingPolicy, TriggerListener {
    /**
     * Created eagerly; its context stays null until init is called.
     */
    private static final DcdauRecorder instance = new DcdauRecorder();

    /**
     * -1 means no trigger has happened yet in this process, so getLastTriggerTime falls back to
     * the persisted report time.
     */
    private long lastTriggerTime = -1;
    /**
     * Stays true until the first successful upload, so every dcdau sent before then carries
     * isBoot=1, including sends after failures.
     */
    private AtomicBoolean firstBoot = new AtomicBoolean(true);
    private Context context;
    /**
     * Set before the hand-off to Uploader2 and cleared in its callback, so triggers that overlap a
     * pending send return early.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);
    private boolean debugMode = false;
    private boolean initialized = false;

    private DcdauRecorder() {}

    public static DcdauRecorder getInstance() {
        return instance;
    }

    /** Builds the dcdau event with device context fields and boot indicator. */
    private EventRecord buildRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("netmode", NetworkUtil.getNetModel(context));
        params.put("rt", "1");
        params.put("rb", BaseInfoProvider.getInstance(context).getRomBuild());

        // A report from a sub process is marked sub=1 so it can be told apart from one sent by the
        // main process.
        if (!DataUtils.isMainProcess(context)) {
            params.put("sub", "1");
        }
        if (firstBoot.get()) {
            params.put("isBoot", "1");
        }

        long now = System.currentTimeMillis();
        return new EventRecord(context, "dcdau", params, now, 0L, null);
    }

    /**
     * Returns true if a dcdau report has already been sent within the current hour,
     * or within the current day when debugMode is set.
     */
    private boolean isReportedThisHour() {
        // -1 covers a missing, empty or unparsable file, so a bad file never blocks a report.
        long lastTime = readLastReportTime();
        if (lastTime == -1L) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastTime);

        // Year, month and date must all match before the hour is compared. For example, a last
        // send at 10:15 and now 10:50 on the same day gives true, 11:05 gives false, and 10:50 on
        // any other day gives false.
        if (now.get(Calendar.YEAR) != lastCal.get(Calendar.YEAR)) {
            return false;
        }
        if (now.get(Calendar.MONTH) != lastCal.get(Calendar.MONTH)) {
            return false;
        }
        if (now.get(Calendar.DATE) != lastCal.get(Calendar.DATE)) {
            return false;
        }
        if (debugMode) {
            return true;
        } else {
            return now.get(Calendar.HOUR_OF_DAY) == lastCal.get(Calendar.HOUR_OF_DAY);
        }
    }

    /**
     * Returns true only when we are in the main process, or when no main process is running.
     */
    private boolean shouldReport(Context context) {
        if (DataUtils.isMainProcess(context)) {
            return true;
        } else {
            // A sub process yields only if it can see the main process in the running list; when
            // the service or the list is unavailable, the sub process reports itself.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return true;
            }
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos == null || processInfos.size() == 0) {
                return true;
            }
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // A process named exactly like the package is taken as the main process, and a pid
                // of 0 is treated as not running.
                boolean mainProc = context.getPackageName().equals(info.processName);
                int notDead = info.pid;
                if (mainProc && notDead != 0) {
                    // main process is alive, no need upload dcdau
                    Logger2.debug("Sub process no need upload dcdau, when main process exists.");
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public final synchronized long getLastTriggerTime() {
        // Once any trigger has happened in this process, the in-memory trigger time is used;
        // before that, the last successful send time is read from the file.
        if (lastTriggerTime != -1L) {
            return lastTriggerTime;
        }
        return readLastReportTime();
    }

    @Override
    public final synchronized long getMaxDelay() {
        return RuntimeConfig.getDcdauCheckIntervalMs();
    }

    public final synchronized long readLastReportTime() {
        // The file holds only the decimal millisecond timestamp written by saveLastReportTime, and
        // both methods take a FileLock on the same path around their access.
        String path = context.getFilesDir() + File.separator + "__wk_agent_dcdau";
        FileLock lock = new FileLock(path);
        lock.lock();
        try {
            String content = FileUtil2.read(path);
            if (!TextUtils.isEmpty(content)) {
                return Long.parseLong(content);
            }
        } catch (Throwable e) {
            Logger2.error(e);
        } finally {
            lock.release();
        }
        return -1;
    }

    @Override
    public final synchronized void onTrigger(Context context, String triggerType, int extra) {
        Logger2.debug("DCDAURecorder trigger: policy = %s", triggerType);
        // Recorded before any check, so the scheduler sees this trigger even when no report is
        // sent.
        this.lastTriggerTime = System.currentTimeMillis();
        if (isReportedThisHour()) {
            Logger2.debug("DCDAURecorder already report dcdau last hour");
            return;
        }

        if (uploading.get()) {
            Logger2.debug("DCDAURecorder is uploading return");
            return;
        }

        if (!shouldReport(context)) {
            return;
        }

        if (!ForegroundTracker.getInstance().isUnblocked("r")) {
            return;
        }
        // Set while this object's lock is still held; the send runs on Uploader2's pool, so the
        // callback below runs later on another thread.
        uploading.set(true);
        EventRecord request = buildRequest();
        Uploader2.sendWithCallback(request, this.context, new Uploader2.SendCallback() {
            @Override
            public void onResult(boolean success) {
                uploading.set(false);
                // Only a success persists the time; a failure keeps the old time, so the next
                // trigger in the same hour tries again.
                if (success) {
                    firstBoot.set(false);
                    saveLastReportTime(System.currentTimeMillis());
                }
            }
        });
    }

    public final synchronized void saveLastReportTime(long millis) {
        String path = context.getFilesDir() + File.separator + "__wk_agent_dcdau";
        FileLock lock = new FileLock(path);
        lock.lock();
        try {
            FileUtil2.write(path, String.valueOf(millis));
        } catch (Throwable e) {
            Logger2.error(e);
        } finally {
            lock.release();
        }
    }

    public final void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public final void init(Context context) {
        // Only the first context is kept, and later calls are ignored.
        if (!initialized) {
            this.context = context;
            this.initialized = true;
        }
    }

    public final boolean isDebugMode() {
        return debugMode;
    }
}
