/*
 * Implements the library's analytics API for one process. In the main process, init sets up
 * storage preload, recorders, upload triggers, session tracking and a lifecycle listener; in other
 * processes it sets up only the bridge to the main process. All events pass through sendEvent,
 * which forwards them across processes outside the main process. In the main process it calls
 * saveEvent, which adds duration and session fields and hands the event to EventTracker. Automatic
 * page events come from LifecycleMonitor through PageEventListener, while enterPage and leavePage
 * track app-named pages separately.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

class WKDataImpl {

    private Context context;
    /**
     * Guards the event entry points and is set only by init. Once it is true, a second init call
     * just logs a warning.
     */
    private boolean initialized = false;
    private SessionManager pageTracker = SessionManager.getInstance();
    private EventTriggerManager dispatcher;
    /**
     * Last page seen by automatic tracking; sent as "pre" on the next $auto_page_s event.
     */
    private String lastPage;

    /**
     * Start times of pages opened with enterPage, keyed by trimmed name and removed by leavePage.
     */
    private Map<String, Long> pageStartTimes = new ConcurrentHashMap<>();
    private AtomicReference<String> currentPage = new AtomicReference<>("");

    private void saveEvent(
            boolean isSelfEvent, String funId, Map<String, String> extras, long timestamp, long duration) {
        if (!initialized) {
            logNotInitialized();
            return;
        }
        if (TextUtils.isEmpty(funId)) {
            Log.w("WKData", "onEvent funId is empty");
            return;
        }
        String id = funId.trim();
        if (TextUtils.isEmpty(id)) {
            Log.w("WKData", "onEvent funId is empty");
            return;
        }
        // Events are stored only from the main process.
        if (!DataUtils.isMainProcess(context)) {
            Logger2.logMessage("save event on sub process");
            return;
        }

        String eventId;
        // Events flagged as the library's own have their id passed through
        // DataUtils.formatEventId; others are stored under the trimmed id as given.
        if (isSelfEvent) {
            eventId = DataUtils.formatEventId(id);
        } else {
            eventId = id;
        }
        // 更新活动时间
        if ("pagee".equals(eventId)) {
            // A "pagee" event, sent by leavePage, refreshes the session's last-active time.
            pageTracker.touchLastActive();
        }

        Map<String, String> enhancedExtras = new HashMap<>();
        if (extras != null && extras.size() > 0) {
            enhancedExtras.putAll(extras);
        }
        // 补充耗时时长
        if (duration > 0) {
            // Only positive durations are added, so page-start and leavePage calls, which pass -1,
            // get no "dur" from here; leavePage puts its own.
            enhancedExtras.put("dur", String.valueOf(duration));
        }
        // 补充其余字段
        DataUtils.appendSessionInfo(enhancedExtras, pageTracker);
        String id2 = pageTracker.getSessionId();
        EventTracker.getInstance(context).saveEvent(eventId, enhancedExtras, id2, timestamp);
        dispatcher.onEventSaved();
    }

    private void logNotInitialized() {
        if (!initialized) {
            Log.e("WKData", "WKData has not initialized!!!");
        }
    }

    /**
     * Receives LifecycleMonitor page callbacks and moves the work onto TaskDispatcher, so the
     * synchronized handlers below run off the callback's thread. Both handlers pass isSub as
     * false.
     */
    class PageEventListener implements LifecycleListener {
        private PageEventListener() {
        }

        @Override
        public void onTick(long tickType, long tickCount, long timestamp) {

        }

        @Override
        public void onVisibilityChanged(long activeCount, boolean isVisible) {

        }

        @Override
        public void onPageEvent(String name, int action) {

        }

        @Override
        public void onPageEnded(final String className, final int type, final long usage, final long ts, final long duration) {
            TaskDispatcher.execute(new SafeRunnable() {
                @Override
                public void doWork() {
                    WKDataImpl.this.onPageEnded(className, type, ts, duration, false);
                }
            });
        }

        @Override
        public void onIdle(long lastActive, long nextIdle, long timestamp) {

        }

        @Override
        public void onPageStarted(final String className, final int type, final long ts) {
            TaskDispatcher.execute(new SafeRunnable() {
                @Override
                public void doWork() {
                    WKDataImpl.this.onPageStarted(className, type, ts, false);
                }
            });
        }
    }

    private void logSubProcessNotConfigured() {
        Log.w("WKData", "WKDataMultiprocessService not config in manifest for NON-MAIN process events!!!");
    }

    // env 为 1 时表示前台模式
    public void initProcess(int env, boolean isMain, Context applicationContext) {
        // Removing first makes repeated calls, such as those from ForegroundTracker's flips,
        // replace the uploader's trigger set instead of adding to it.
        EventTriggerManager triggerManager = EventTriggerManager.getInstance();
        EventUploader2 eventProcessor = EventUploader2.getInstance(applicationContext);
        triggerManager.removeTriggers(eventProcessor);

        // Foreground mode (env 1) uploads on fewer triggers. Background mode adds count, screen,
        // delay and activity-destroy triggers.
        if (env == 1) {
            EventUploader2.foreground = true;
            triggerManager.addTriggers(eventProcessor, "USER_PRESENT", "PROCESS_START", "APP_BACKGROUND", "NETWORK_CONNECT");
        } else {
            EventUploader2.foreground = false;
            triggerManager.addTriggers(
                    eventProcessor,
                    "MAX_COUNT",
                    "USER_PRESENT",
                    "SCREEN_OFF",
                    "SCREEN_ON",
                    "PROCESS_START",
                    "START_DELAY_3_SECONDS",
                    "SCREEN_ON_3_SECONDS",
                    "APP_BACKGROUND",
                    "NETWORK_CONNECT",
                    "ACTIVITY_DESTROY");
        }

        EventTracker eventTracker = EventTracker.getInstance(applicationContext);
        triggerManager.removeTriggers(eventTracker);

        // The tracker is switched to high frequency in foreground mode and given only the two
        // delay triggers.
        if (env == 1) {
            eventTracker.setHighFrequency(true);
            triggerManager.addTriggers(eventTracker,
                    "MAX_DELAY",
                    "START_DELAY_3_SECONDS");
        } else {
            eventTracker.setHighFrequency(false);
            triggerManager.addTriggers(eventTracker,
                    "MAX_DELAY",
                    "MAX_COUNT",
                    "SCREEN_OFF",
                    "START_DELAY_3_SECONDS",
                    "SCREEN_ON_3_SECONDS",
                    "APP_BACKGROUND",
                    "NETWORK_CONNECT",
                    "ACTIVITY_DESTROY");
        }

        if (RuntimeConfig.appListReportEnabled && !RuntimeConfig.highPrivacy) {
            // isMain is true only for the call from init, so recorders added under it are
            // registered once. The app-list upload task and screen tracker triggers follow each
            // mode change.
            if (isMain) {
                triggerManager.addTriggers(AppListRecorder.getInstance(), "MAX_DELAY");
            }
            AppListUploadTask task = AppListRecorder.getInstance().getUploadTask();
            if (env == 1) {
                triggerManager.removeTriggers(task);
            } else {
                triggerManager.addTriggers(task, "MAX_COUNT");
            }
        }

        if (RuntimeConfig.screenOnReportEnabled) {
            ScreenTracker screenTracker = ScreenTracker.getInstance();
            if (env == 1) {
                triggerManager.removeTriggers(screenTracker);
            } else {
                triggerManager.addTriggers(screenTracker, "MAX_DELAY");
            }
        }

        if (RuntimeConfig.dcdauReportEnabled) {
            DcdauRecorder recorder = DcdauRecorder.getInstance();
            if (isMain) {
                triggerManager.addTriggers(recorder,
                        "PROCESS_START",
                        "MAX_DELAY",
                        "USER_PRESENT",
                        "NETWORK_CONNECT",
                        "SCREEN_ON",
                        "SCREEN_OFF",
                        "APP_BACKGROUND",
                        "ACTIVITY_DESTROY");
            }
            recorder.setDebugMode(env == 1);
        }

        // dispatcher is assigned in init before its initProcess call. Later calls pass isMain
        // false and never reach this line.
        if (isMain) {
            dispatcher.addTriggers(new SdkInfoReporter(applicationContext), "PROCESS_START");
        }
    }

    /**
     * In a non-main process init succeeds only when the multiprocess service is declared.
     * Otherwise it logs and leaves initialized false, so every later event call logs an error.
     */
    synchronized void init(Application app) {
        if (initialized) {
            Log.w("WKData", "already initialized");
            return;
        }
        context = app.getApplicationContext();
        if (!DataUtils.isMainProcess(context)) {
            if (DataUtils.hasMultiprocessService(context)) {
                MultiProcessFacade.initMultiProcess(app);
                initialized = true;
            } else {
                logSubProcessNotConfigured();
            }
            return;
        }
        // Must be set before initProcess below, which uses it for the main-process reporter.
        dispatcher = EventTriggerManager.getInstance();
        if (DataUtils.isMainProcess(context)) {
            DataUtils.initMainProcess(context);
        }

        SequenceCounter.getInstance().preload(context);
        CrashMonitor.getInstance().init(app, RuntimeConfig.overseas);
        AppListRecorder.getInstance().init(context);
        ScreenTracker.getInstance().init(context);
        DcdauRecorder.getInstance().init(context);

        // The main process starts in background mode; ForegroundTracker calls initProcess again
        // when the state flips.
        initProcess(0, true, context);
        pageTracker.init(context);
        LifecycleMonitor.init(app);
        ProviderTester.getInstance().checkProvider(app);
        // Set before the listener is added and the dispatcher started, so events they trigger are
        // not rejected as uninitialized.
        initialized = true;
        PageEventListener pageEventListener = new PageEventListener();
        LifecycleMonitor.getInstance().addListener(pageEventListener);
        dispatcher.start(app);
    }

    /**
     * Sends $auto_page_e with the duration, which saveEvent turns into "dur", then lets
     * SessionManager close the page.
     */
    synchronized void onPageEnded(String name, int type, long timestamp, long duration, boolean isSub) {
        try {
            if (!initialized) {
                logNotInitialized();
                return;
            }
            if (!DataUtils.isMainProcess(context)) {
                return;
            }
            Logger2.d("Activity[%s] duration[%s]", name, duration);
            Map<String, String> extra = new HashMap<>(3);
            extra.put("page", name);
            if (isSub) {
                extra.put("sub", "1");
            }
            sendEvent(false, "$auto_page_e", extra, timestamp, duration);

            pageTracker.onPause(name, type, timestamp);
        } catch (Throwable t) {
            Logger2.logThrowable(t);
        }
    }

    synchronized void onPageStarted(String name, int type, long timestamp, boolean isSub) {
        try {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (!initialized) {
                logNotInitialized();
                return;
            }
            if (!DataUtils.isMainProcess(context)) {
                return;
            }
            Map<String, String> pageMap = new HashMap<>(1);
            pageMap.put("page", name);

            if (isSub) {
                pageMap.put("sub", "1");
            }
            // For example, after pages A and then B start, B's event carries "pre"="A"; the first
            // page of the process has no "pre".
            if (!TextUtils.isEmpty(lastPage)) {
                pageMap.put("pre", lastPage);
            }
            lastPage = name;
            sendEvent(false, "$auto_page_s", pageMap, timestamp, -1);

            pageTracker.onResume(name, type, timestamp);
        } catch (Throwable t) {
            Logger2.logThrowable(t);
        }
    }

    void enterPage(String pageName, long timestamp) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        String name = pageName.trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }

        Map<String, String> pageMap = new HashMap<>(2);
        pageMap.put("page", name);
        // Uses the page most recently entered through enterPage, which is kept apart from the
        // lastPage used by automatic tracking.
        if (!TextUtils.isEmpty(currentPage.get())) {
            pageMap.put("pre", currentPage.get());
        }
        currentPage.set(name);
        pageStartTimes.put(name, timestamp);

        sendEvent(false, "pages", pageMap, timestamp, -1);
    }

    void leavePage(String pageName, long timestamp) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        String name = pageName.trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Map<String, String> pageMap = new HashMap<>(2);
        pageMap.put("page", name);
        Long startTime = pageStartTimes.remove(name);
        // For example, a page entered at 1000 and left at 4500 gives "dur"="3500". A page left
        // without a matching enterPage gets no duration, and currentPage is kept.
        if (startTime != null) {
            pageMap.put("dur", "" + (timestamp - startTime));
            currentPage.set("");
        }
        sendEvent(false, "pagee", pageMap, timestamp, -1);
    }

    void sendEvent(boolean isSelfEvent, String funId, Map<String, String> extras, long timestamp, long duration) {
        if (!initialized) {
            logNotInitialized();
            return;
        }
        // Other processes either forward the event to the main process, tagged "sub", or drop it
        // when the service is not declared.
        if (!DataUtils.isMainProcess(context)) {
            if (DataUtils.hasMultiprocessService(context)) {
                MultiProcessFacade.sendMultiProcessEvent(isSelfEvent, funId, extras, timestamp, duration);
            } else {
                logSubProcessNotConfigured();
            }
            return;
        }
        saveEvent(isSelfEvent, funId, extras, timestamp, duration);
    }
}
