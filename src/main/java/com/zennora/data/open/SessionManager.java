/*
 * Keeps the current session id, the last-active time and the user id in memory and mirrors them to
 * a private SharedPreferences file. onResume starts a new session when none exists or when the app
 * has stayed in the background past the configured timeout. Starting a session stores the new id
 * and times and saves a "sessions" event to EventStore and DailyReporter. onPause and onResume
 * both stamp the last-active time, and the foreground flag keeps a foregrounded app from expiring.
 * init must be called first: it stores the context, schedules a background reset of any persisted
 * session, and loads the event count used for rc.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.zennora.open.adios.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * SessionManager tracks session boundaries. A new session is started when the app has been
 * in the background longer than the configured session timeout.
 *
 * Session ID is a 13-digit epoch-millisecond timestamp.
 */
public final class SessionManager {
    private static final SessionManager instance = new SessionManager();

    private boolean initialized = false;
    private Context context;

    /**
     * An empty string means no session is held in memory; getCurrentSessionId then falls back to
     * preferences.
     */
    private final AtomicReference<String> currentSessionId = new AtomicReference<>("");
    /**
     * Keeps the most recent session id after the current one is cleared, so getLastSessionId can
     * still return it.
     */
    private final AtomicReference<String> lastSessionId = new AtomicReference<>("");
    /**
     * -1 means unknown; getLastActive then loads the persisted value.
     */
    private final AtomicLong lastActiveTime = new AtomicLong(-1L);
    private final AtomicBoolean inForeground = new AtomicBoolean(false);
    private String cachedUserId;
    /**
     * Only the first session started in this process gets isBoot and possibly rc.
     */
    private boolean firstSession = true;
    /**
     * Stays -1 until the background count from loadRcValue finishes; rc is added only if the count
     * has arrived by the time the first session starts.
     */
    private int rcValue = -1;

    private static final String SESSION_PREFS_NAME = "__wk_agent_session";
    private static final String SESSION_KEY_CURRENT = "current";
    private static final String SESSION_KEY_END_TIME = "__e";
    private static final String SESSION_KEY_LAST_ACTIVE = "lastActive";
    private static final String SESSION_KEY_USER_ID = "userId";

    private volatile SharedPreferences prefs;

    private SessionManager() {}

    /**
     * Touches the last-active timestamp and persists it.
     */
    public final synchronized void touchLastActive() {
        // Memory and preferences are updated together under the object lock, and commit writes
        // synchronously.
        lastActiveTime.set(System.currentTimeMillis());
        saveLastActive(lastActiveTime.get());
    }

    /**
     * Returns the current session ID: a 13-digit epoch-millisecond timestamp.
     * Returns {@code "9999999999999"} when not initialized and {@code "0"} when no session exists yet.
     */
    public final synchronized String getSessionId() {
        if (!initialized) {
            Log.e("WKData", "WKData not initialize!!！");
            return "9999999999999";
        }
        String sessionId = getCurrentSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            return sessionId;
        }
        return "0";
    }

    /** Returns the user ID associated with this user, or empty string if not set. */
    public final String getUserId() {
        // Not synchronized: the first call reads preferences, and later calls return the cache
        // that setUserId and logout overwrite directly.
        if (cachedUserId != null) {
            return cachedUserId;
        }
        cachedUserId = getPrefs().getString(SESSION_KEY_USER_ID, "");
        return cachedUserId;
    }

    /**
     * Returns the ID of the last session that was active. If the current session is still
     * active, returns that session's ID.
     */
    public final synchronized String getLastSessionId() {
        // Refreshes lastSessionId whenever a current id exists. After a reset clears the current
        // id, the last known id is returned, or an empty string if none was seen in this process.
        String sessionId = getCurrentSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            lastSessionId.set(sessionId);
        }
        return lastSessionId.get();
    }

    /** Called when an activity resumes. Ensures a valid session exists, marks the app as in-foreground. */
    public final void onResume(String page, int tag, long duration) {
        if (!initialized) {
            Log.e("WKData", "WKData not initialize!!！");
            return;
        }
        // The session check runs before the foreground flag is set, because isSessionExpired
        // returns false for a foreground app and would hide an expired session.
        ensureSession(page, false);
        inForeground.set(true);
        touchLastActive();
        DailyReporter.getInstance(context).onResume();
    }

    /**
     * Associates a user ID with this session.
     */
    public final synchronized void setUserId(final String userId) {
        if (!initialized) {
            Log.e("WKData", "WKData not initialize!!！");
            return;
        }
        // update memory cache first
        this.cachedUserId = userId;
        // persist asynchronously
        TaskDispatcher.submit(new SafeRunnable() {
            @Override
            public void doWork() {
                // Readers see the new id from the cache at once; preferences catch up when this
                // background write runs.
                saveUserId(userId);
            }
        });
    }

    /** Called when an activity pauses. Persists the last-active timestamp, marks app as backgrounded. */
    public final void onPause(String page, int tag, long duration) {
        if (!initialized) {
            Log.e("WKData", "WKData not initialize!!！");
            return;
        }
        DailyReporter.getInstance(context).onPause();
        // Stamped before inForeground is cleared, so the background timeout counts from the pause.
        touchLastActive();
        inForeground.set(false);
    }

    /** Initializes the session manager; later calls have no effect. */
    public final synchronized void init(Context context) {
        if (!initialized) {
            this.context = context;
            // Runs on a background thread; init marks itself initialized without waiting for it.
            startSessionCheck();
            loadRcValue(context);
            this.initialized = true;
        }
    }

    /** Clears the user ID associated with this user. */
    public final synchronized void logout() {
        if (!initialized) {
            Log.e("WKData", "WKData not initialize!!！");
            return;
        }
        // An empty string rather than null keeps getUserId on the cache instead of rereading
        // preferences while the removal is pending.
        this.cachedUserId = "";
        TaskDispatcher.submit(new SafeRunnable() {
            @Override
            public void doWork() {
                clearUserId();
            }
        });
    }

    private void clearUserId() {
        getPrefs().edit().remove(SESSION_KEY_USER_ID).commit();
    }

    private void startSessionCheck() {
        TaskDispatcher.submit(new SafeRunnable() {
            @Override
            public void doWork() {
                // With immediate false, the stored session is cleared whenever both an id and a
                // last-active time exist, so a new process never continues the previous session.
                resetSession(false);
            }
        });
    }

    private String getCurrentSessionId() {
        synchronized (this) {
            // Checks memory first, then preferences; returns null when neither holds a non-empty
            // id.
            if (!TextUtils.isEmpty(currentSessionId.get())) {
                return currentSessionId.get();
            }
            String id = readCurrentSession();
            if (!TextUtils.isEmpty(id)) {
                currentSessionId.set(id);
                return currentSessionId.get();
            }
            return null;
        }
    }

    /** Returns true when the app is in the background for longer than the session timeout. */
    private synchronized boolean isSessionExpired() {
        if (inForeground.get()) {
            return false;
        }
        long now = System.currentTimeMillis();
        long sessionTimeout = RuntimeConfig.getSessionTimeoutMs();
        // An unknown last-active time of -1 always counts as expired. For example, with a 30000 ms
        // timeout and last activity at 1000, the session expires once now passes 31000.
        return getLastActive() + sessionTimeout < now;
    }

    private synchronized long getLastActive() {
        if (lastActiveTime.get() != -1L) {
            return lastActiveTime.get();
        }
        long ts = readLastActive();
        if (ts != -1L) {
            lastActiveTime.set(ts);
        }
        return ts;
    }

    private synchronized String createSessionId() {
        // The id is the creation time in epoch milliseconds, and it is mirrored into lastSessionId
        // and preferences.
        long now = System.currentTimeMillis();
        currentSessionId.set(String.valueOf(now));
        lastSessionId.set(currentSessionId.get());
        saveCurrentSession(currentSessionId.get());
        lastActiveTime.set(now);
        saveLastActive(lastActiveTime.get());
        // The __e key gets the same start time; nothing in this class reads it back.
        saveEndTime(now);
        return currentSessionId.get();
    }

    private synchronized String readCurrentSession() {
        SharedPreferences prefs = getPrefs();
        return prefs.getString(SESSION_KEY_CURRENT, null);
    }

    private synchronized long readLastActive() {
        SharedPreferences prefs = getPrefs();
        return prefs.getLong(SESSION_KEY_LAST_ACTIVE, -1);
    }

    private synchronized Pair<Boolean, String> ensureSession(String activity, boolean fromWKAgent) {
        String sessionId = getCurrentSessionId();
        // Starts a new session when the stored one is expired or missing; resetSession first
        // clears leftovers, then startSession writes fresh values.
        if (isSessionExpired() || TextUtils.isEmpty(sessionId)) {
            resetSession(false);
            sessionId = startSession(activity, fromWKAgent);
            return Pair.create(Boolean.TRUE, sessionId);
        }
        return Pair.create(Boolean.FALSE, sessionId);
    }

    private synchronized boolean saveEndTime(long millis) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(SESSION_KEY_END_TIME, millis);
        return editor.commit();
    }

    private synchronized String startSession(String trigger, boolean extra) {
        String sessionId = createSessionId();
        Logger2.debug("new session[%s] create by activity[%s]", sessionId, trigger);
        // prepare params
        long endTs = lastActiveTime.get();
        Map<String, String> params = new HashMap<>();

        if (firstSession) {
            params.put("isBoot", "1");
            if (rcValue != -1) {
                // rc carries the stored event count loaded at init and is sent only when the crash
                // monitor is enabled.
                if (CrashMonitor.getInstance().isEnabled()) {
                    params.put("rc", String.valueOf(rcValue));
                }
            }
        }

        if (!TextUtils.isEmpty(trigger)) {
            params.put("page", trigger);
        }

        if (extra) {
            params.put("isExtra", "1");
        }

        if (StorageUtil.isFreeSpaceReportEnabled()) {
            long free = DeviceInfo.getFreeDiskSpace();
            params.put("freeSpace", DeviceInfo.formatFileSize(context, free));
        }
        DataUtils.appendSessionInfo(params, this);

        // get global seq
        long seq = SequenceCounter.getInstance().nextISeq(context);
        // The sessions event is stored for batched upload and also passed to DailyReporter.
        EventRecord event = new EventRecord(context, "sessions", params, endTs, seq, sessionId);
        EventStore.getInstance().saveEvent(context, event);
        DailyReporter.getInstance(context).onEvent(event);

        // Cleared only after the event is saved, so isBoot lands only on this process's first
        // session.
        this.firstSession = false;
        return sessionId;
    }

    private synchronized void resetSession(boolean immediate) {
        String sessionId = getCurrentSessionId();
        long lastActive = getLastActive();
        // immediate: use current time as the reference; otherwise check the stored last-active time
        long referenceTime = immediate ? System.currentTimeMillis() : lastActive;
        // There is nothing to clear when no session id exists or no last-active time is known.
        if (TextUtils.isEmpty(sessionId) || referenceTime == -1L) {
            return;
        }

        // clear in-memory session fields and persist empty state
        lastActiveTime.set(-1L);
        // -1 and an empty id are the persisted "no session" values that getLastActive and
        // getCurrentSessionId treat as absent.
        saveLastActive(lastActiveTime.get());
        currentSessionId.set("");
        saveCurrentSession(currentSessionId.get());
    }

    private synchronized boolean saveLastActive(long millis) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(SESSION_KEY_LAST_ACTIVE, millis);
        return editor.commit();
    }

    private void saveUserId(String userId) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SESSION_KEY_USER_ID, userId);
        editor.commit();
    }

    private synchronized boolean saveCurrentSession(String id) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SESSION_KEY_CURRENT, id);
        return editor.commit();
    }

    private void loadRcValue(final Context context) {
        TaskDispatcher.submit(new SafeRunnable() {
            @Override
            public void doWork() {
                int rc = EventStore.getInstance().countEvents(context);
                rcValue = rc;
            }
        });
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    // Needs init to have set the context first; MODE_PRIVATE limits the file to
                    // this app.
                    prefs = context.getSharedPreferences(SESSION_PREFS_NAME, Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public static SessionManager getInstance() {
        return instance;
    }
}
