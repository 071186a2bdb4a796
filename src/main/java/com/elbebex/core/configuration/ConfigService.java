/*
 * Keeps the event-reporting configuration in step with a server from inside an Android service.
 * onCreate starts a background looper for the Requester handler and reads the saved version from
 * shared preferences. When no version is saved, it migrates an older JSON file or seeds the
 * default rules through ConfigManager. Each start records the URL and schedules a fetch.
 * RequestHelper sends mVersion and answers through configCallBack, which stores the result, saves
 * the new version and schedules the next fetch an hour later, on success or failure alike.
 */
package com.elbebex.core.configuration;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.elbebex.core.constant.EventConstant;
import com.belvodor.io.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigService extends Service {

    /**
     * Intent extra read in onStartCommand; when it is null or empty, RequestHelper falls back to
     * its built-in config URL.
     */
    public static final String KEY_URL = "CONFIG_URL";
    public static final String FIELD_EVENT_ID = "eventId";
    public static final String FIELD_LEVEL = "level";
    public static final String FIELD_AVALIBLE_TIME = "availableTime";
    public static final String FIELD_CONF = "conf";
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_OP = "op";
    /**
     * Filled by the static block: every event gets level 1 and availableTime Integer.MAX_VALUE.
     * These rules are inserted only when neither the preferences nor the old file hold a version.
     */
    public static List<Configuration> DefaultConfigs = new ArrayList<>();
    private static final String CONFIG_SP_NAME = "config_sp";
    /**
     * Old JSON file in the app's files directory, read only during migration. Keys are version and
     * conf, an array of objects with eventId, level and availableTime.
     */
    private static final String STORE_NAME = "EventReportConfig.json";
    private static final String ENCODE = "UTF-8";

    /**
     * All delays are in milliseconds: 3000 is 3 s, 5*60*1000 is 300000 (5 min), 60*60*1000 is
     * 3600000 (1 h).
     */
    private static final long DELAY_THREE_SEC = 3000;
    private static final long DELAY_FIVE_MINS = 5 * 60 * 1000;
    private static final long DELAY_ON_HOUR = 60 * 60 * 1000;

    static {
        DefaultConfigs.add(new Configuration(EventConstant.EVENTS.INSTALLDEVICE, 1, Integer.MAX_VALUE));
        DefaultConfigs.add(new Configuration(EventConstant.EVENTS.ACTIVEUSER, 1, Integer.MAX_VALUE));
        DefaultConfigs.add(new Configuration(EventConstant.EVENTS.APPOPEN, 1, Integer.MAX_VALUE));
        DefaultConfigs.add(new Configuration(EventConstant.EVENTS.WIFICONN, 1, Integer.MAX_VALUE));
        DefaultConfigs.add(new Configuration(EventConstant.EVENTS.KEYWIFICONN, 1, Integer.MAX_VALUE));
        DefaultConfigs.add(new Configuration(EventConstant.EVENTS.JUMPTOFEED, 1, Integer.MAX_VALUE));
        DefaultConfigs.add(new Configuration(EventConstant.EVENTS.FEED, 1, Integer.MAX_VALUE));
    }

    private Requester mRequester;
    private String mUrl;
    private Context mContext;
    /**
     * Last saved config version, sent with every request; 0 means none is saved yet.
     */
    private int mVersion;
    private SharedPreferences sharedPreferences;
    private ConfigContentObserver mObserver;

    /**
     * op true takes the list as a full set and inserts it, saving the version only if insert
     * returns nonzero. op false updates and always saves. Errors are swallowed, and either way the
     * next fetch is queued an hour out.
     */
    private ConfigCallBack configCallBack = new ConfigCallBack() {
        @Override
        public void onConfig(int version, boolean op, List<Configuration> configurations) {
            try {
                if (op) {
                    if (ConfigManager.getInstance(ConfigService.this).insert(configurations) != 0) {
                        saveVersion(version);
                    }
                } else {
                    ConfigManager.getInstance(ConfigService.this).update(configurations);
                    saveVersion(version);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRequester.requestDelay(DELAY_ON_HOUR);
        }

        @Override
        public void onFailed() {
            mRequester.requestDelay(DELAY_ON_HOUR);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Requests run on this thread's looper, so network work stays off the thread that created
        // the service.
        HandlerThread handlerThread = new HandlerThread("Request", 10);
        handlerThread.start();
        mRequester = new Requester(handlerThread.getLooper());
        mVersion = getVersion();
        // Migration or seeding runs only while no version is saved in preferences.
        if (mVersion == 0) {
            loadOldData();
        }
        // A Handler built with no looper binds to the calling thread's looper, so observer
        // callbacks arrive there rather than on the Request thread.
        mObserver = new ConfigContentObserver(new Handler());
        getContentResolver().registerContentObserver(ConfigConstant.CONTENT_URI, true, mObserver);
    }

    @Override
    public void onDestroy() {
        // The observer is unregistered and pending fetches are dropped before the looper quits, so
        // no queued message fires on a dead thread.
        getContentResolver().unregisterContentObserver(mObserver);
        mRequester.removeCallbacksAndMessages(null);
        mRequester.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY a restart may pass a null intent; mUrl then keeps its current value.
        if (intent != null) {
            mUrl = intent.getStringExtra(KEY_URL);
        }
        // If a fetch is already queued, for example the hourly one, this call adds nothing and the
        // earlier delay stands.
        mRequester.requestDelay(DELAY_THREE_SEC);
        return START_STICKY;
    }

    /**
     * Creates the preferences handle on first use; returns 0 when no version has been saved.
     */
    private int getVersion() {
        if (sharedPreferences == null) {
            sharedPreferences = getApplicationContext().getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getInt(FIELD_VERSION, 0);
    }

    /**
     * Reads the whole old file and maps each conf entry to a Configuration; an unreadable file
     * yields an empty list.
     */
    private List<Configuration> loadOldConfig() throws JSONException {
        List<Configuration> configurations = new ArrayList<>();
        JSONObject object = path2json(getFileStreamPath(STORE_NAME).getAbsolutePath());
        if (object != null) {
            JSONArray jsonArray = object.optJSONArray(FIELD_CONF);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                Configuration config = new Configuration(item.optString(FIELD_EVENT_ID),
                        item.optInt(FIELD_LEVEL), item.optLong(FIELD_AVALIBLE_TIME));
                configurations.add(config);
            }
        }
        return configurations;
    }

    /**
     * Version 7 in the file means its list is inserted and 7 is saved if insert returns nonzero.
     * Version 0 inserts the defaults one by one but saves no version, so the next onCreate, still
     * seeing 0, runs this again.
     */
    private void loadOldData() {
        try {
            int oldVersion = loadOldVersion();
            if (oldVersion != 0) {//有旧版本
                List<Configuration> configurations = loadOldConfig();
                long res = 0;
                if (configurations != null && configurations.size() > 0) {
                    res = ConfigManager.getInstance(this).insert(configurations);
                }
                if (res != 0) {
                    saveVersion(oldVersion);
                }

            } else {
                for (int i = 0; i < DefaultConfigs.size(); i++) {
                    ConfigManager.getInstance(this).insert(DefaultConfigs.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the file is missing or unparsable or has no version key, since optInt
     * defaults to 0.
     */
    private int loadOldVersion() {
        JSONObject object = path2json(getFileStreamPath(STORE_NAME).getAbsolutePath());
        int version = 0;
        if (object != null) {
            version = object.optInt(FIELD_VERSION);
        }
        return version;
    }

    /**
     * 保存版本
     */
    private void saveVersion(int version) {
        if (sharedPreferences == null) {
            sharedPreferences = getApplicationContext().getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        mVersion = version;
        editor.putInt(FIELD_VERSION, mVersion);
        editor.commit();
    }

    /**
     * Uses message code 0 as its single fetch request; both senders check for a pending 0 first,
     * so at most one fetch waits in the queue.
     */
    class Requester extends Handler {

        public Requester(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reads mVersion and mUrl when the message is handled, not when it was queued.
                    RequestHelper.request(mVersion, configCallBack, mUrl);
                    break;
            }
        }

        void request() {
            if (!hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }

        void requestDelay(long delay) {
            if (!hasMessages(0)) {
                sendEmptyMessageDelayed(0, delay);
            }
        }
    }

    class ConfigContentObserver extends ContentObserver {

        public ConfigContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    }

    /**
     * Reads the file fully and decodes it as UTF-8; any read or parse error is printed and yields
     * null.
     */
    public JSONObject path2json(String path) {
        try {
            byte[] buffer = FileUtils.readFile(path);
            return new JSONObject(new String(buffer, ENCODE));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
