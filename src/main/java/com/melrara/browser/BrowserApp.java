/*
 * Application subclass that applies the chosen locale to the base context before startup. In the
 * main process only, it then sets up logging, remote configuration, version info, the feed module
 * with its analytics, image, account and download hooks, broadcast receivers and usage events.
 * Fabric crash reporting, the server objects and MobEvent are set up in every process. It
 * publishes itself through a static instance field that the static getters read, so those getters
 * only work once onCreate has run.
 */
package com.melrara.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import com.raltarel.core.BLLog;
import com.raltarel.core.download.BLDownloadManager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.preload.PreloadManager;
import com.belvodor.app.ContextHolder;
import com.belvodor.http.BelvodorLog;
import com.belvodor.util.PreferenceHelper;
import com.crashlytics.android.Crashlytics;
import com.elbebex.core.MobEvent;
import com.elbebex.core.WkLocalConfig;
import com.elbebex.core.WkServer;
import com.elbebex.core.WkServerPBWrapper;
import com.elbebex.core.config.AdvBlock;
import com.elbebex.core.config.ConfigurationManager;
import com.elbebex.core.manager.WkSecretFactory;
import com.melrara.api.AppContextHolder;
import com.melrara.api.task.TaskExecutor;
import com.melrara.browser.config2.RemoteConfigManager;
import com.melrara.browser.download.AccountManager;
import com.melrara.browser.download.AnalyticsData;
import com.melrara.browser.download.DownloadImplSystem;
import com.melrara.browser.download.PictureLoader;
import com.melrara.browser.receiver.ActiveUserReceiver;
import com.melrara.browser.receiver.LocaleChangedReceiver;
import com.melrara.browser.pubparams.PubParamsImpl;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.ActivityForegroundStatistics;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.utils.NetworkUtils;
import com.melrara.framework.download.DownloadManager2;
import com.melrara.framework.util.LogUtil;
import com.squareup.leakcanary.LeakCanary;
import com.zennora.data.open.WKData;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BrowserApp extends ContextHolder {
    /**
     * Threads are created on demand and reused when idle, so a task passed to runInBackground
     * never waits for a fixed number of workers.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main Looper when the class loads, so anything posted here runs on the UI
     * thread, whichever thread posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Set in onCreate; until then every static getter that reads it throws NullPointerException.
     */
    static private BrowserApp instance = null;

    private WkServer server;
    private WkServerPBWrapper serverWrapper;

    public UserSettings settings;

    /**
     * Filled from PackageInfo in the main process only; in other processes, or if the lookup
     * fails, they keep null and 0.
     */
    protected String versionName;
    protected int versionCode;
    protected long firstInstallTime;
    protected long lastUpdateTime;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static BrowserApp getInstance() {
        return instance;
    }

    public static WkServer getServer() {
        return instance.server;
    }

    public static WkServerPBWrapper getServerWrapper() {
        return instance.serverWrapper;
    }

    public static int getVersionCode() {
        return instance.versionCode;
    }

    public static String getVersionName() {
        return instance.versionName;
    }

    public static long getLastUpdateTime() {
        return instance.lastUpdateTime;
    }

    public static boolean isEnabled() {
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Created before either language helper runs, because both read the chosen language
        // through UserSettings.getInstance().
        settings = UserSettings.initInstance(base);
        // From API 24 a configuration context carrying the locale becomes the base and settings is
        // rebound to it; older versions update the base context's resources in place.
        if (Build.VERSION.SDK_INT >= 24) {
            Context newContext = ChangeLanguageHelper.wrapContext(base);
            settings = UserSettings.getOrCreate(newContext);
            base = newContext;
        } else {
            ChangeLanguageHelper.updateLanguage(base);
        }
        super.attachBaseContext(base);
        // Called after super.attachBaseContext, so this application already has its base context
        // when MultiDex installs the secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Set before the servers are built, so getServer and getServerWrapper return null until
        // the next two lines run.
        instance = this;

        server = new WkServer(getApplicationContext());
        serverWrapper = new WkServerPBWrapper(getApplicationContext(), server);
        if (CommonUtils.isMainProcess(this)) {
            LogUtil.logDebug("Language application onCreate pid " + android.os.Process.myPid());
            ApplicationInfo appInfo = getApplicationInfo();
            // Debuggable builds log at level 0, other builds at 3, and level 2 is used if
            // ApplicationInfo is null.
            LogUtil.setLevel(appInfo == null ? 2 : (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 0 : 3);
            AppContextHolder.getInstance().context = AppContextHolder.getInstance().appContext = this;
            DownloadManager2.getInstance().init(getApplicationContext());

        /* 启用监测 */
            if (UserSettings.getInstance().isLeakCanary()) {
                if (!LeakCanary.isInAnalyzerProcess(this)) {
                    LeakCanary.install(this);
                }
            }

        /* 初始化配置服务 */
            ConfigurationManager configMgr = ConfigurationManager.getInstance(instance);
            // Every config is registered before initialize. The two later registrations fetch the
            // manager by application context rather than by instance.
            configMgr.registerConfig("ad_filter", AdvBlock.class);
            ConfigurationManager.getInstance(getApplicationContext()).
                    registerConfig("vpnwhite");
            ConfigurationManager.getInstance(getApplicationContext()).
                    registerConfig("vpn_feature_switch");
            configMgr.initialize();
            PackageManager pm = getPackageManager();
            PackageInfo pi = null;
            // If the package is not found, the version fields keep their defaults. The install and
            // update times are read in their own try, so a failure there keeps the name and code
            // already set.
            try {
                pi = pm.getPackageInfo(getPackageName(), 16384);
                versionName = pi.versionName;
                versionCode = pi.versionCode;
                try {
                    firstInstallTime = pi.firstInstallTime;
                    lastUpdateTime = pi.lastUpdateTime;
                } catch (Exception e) {
                    BelvodorLog.printException(e);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            NetworkUtils.listenSignalStrength();

            /* Feed注册 */
            if (UserSettings.getInstance().isShowDevLog()) {
                BLLog.setLevel(1);
            }
            // The analytics, image loader and account manager are attached before WKData.init and
            // before the feed app is registered with the same credentials; app.onCreate runs last.
            MsgApplication app = MsgApplication.getInstance().init(this, "browser-feed");
            app.setDataAnalytics(new AnalyticsData());
            app.setImageLoader(new PictureLoader());
            app.setAccountManager(new AccountManager(this, WkSecretFactory.getDefaultConfig().mAppId,
                    WkSecretFactory.getDefaultConfig().mAESKey, WkSecretFactory.getDefaultConfig().mAESIV,
                    WkSecretFactory.getDefaultConfig().mMD5Key, "all"));
            // The WKData analytics SDK, once AccountManager's WKConfig holds the credentials.
            WKData.init(this);
            BLDownloadManager.getInstance().setImpl(new DownloadImplSystem(this));
            app.register(this, "com.raltarel.feed.FeedApp").init(WkSecretFactory.getDefaultConfig().mAppId,
                    WkSecretFactory.getDefaultConfig().mAESKey, WkSecretFactory.getDefaultConfig().mAESIV,
                    WkSecretFactory.getDefaultConfig().mMD5Key, "all");
            app.onCreate();
            PreloadManager.getSingleton().setMode(3);
            // 更新配置
            TaskExecutor.getInstance().execute(new ConfigUpdateTask());
            this.registerActivityLifecycleCallbacks(new ForegroundTracker());

            // 注册语言切换广播接收
            registerReceiver(new LocaleChangedReceiver(), new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
            // 注册时间变化广播接收，判断是否日活用户
            ActiveUserReceiver activeUserReceiver = new ActiveUserReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            registerReceiver(activeUserReceiver, intentFilter);
            // The stored flag is set after the first report, so installdevice is sent once per
            // installation, while activeuser is sent on every main-process start.
            if (!PreferenceHelper.getBooleanValue("installdevice", false)) {
                StatsReporter.reportEvent("installdevice");
                BelvodorLog.log("installdevice", new Object[0]);
                PreferenceHelper.setBooleanValue("installdevice", true);
            }
            StatsReporter.reportEvent("activeuser");
            ActivityForegroundStatistics.init(this);
        } else {
            LogUtil.logInfo("not main process, ignore application init");
        }
        MobEvent.init(this, new PubParamsImpl(), WkLocalConfig.getMdsConfigUrl(), WkLocalConfig.getMdsUrl(), 1);
    }

    /**
     * Counts started minus stopped activities. When the count reaches zero, a check runs 100 ms
     * later and reports lsbr_quite_background only if the count is still zero and inBackground is
     * false.
     */
    public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        private long createdAt;
        private final long delayMillis;
        private int startedCount = 0;
        private boolean inBackground = false;

        public ForegroundTracker() {
            delayMillis = 5000;
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            createdAt = System.currentTimeMillis();
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            if (startedCount == 0) {
                // Example: the last activity stops, the count drops to 0 and a check is posted. It
                // is then destroyed within 100 ms, so inBackground is true and the check reports
                // nothing.
                inBackground = true;
            }
            createdAt = 0;
        }

        @Override
        public final void onActivityPaused(Activity activity) {

        }

        @Override
        public final void onActivityResumed(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            startedCount++;
            // A start within the 100 ms window raises the count above zero, so the pending check
            // stays silent.
            inBackground = false;
        }

        @Override
        public final void onActivityStopped(final Activity activity) {
            startedCount--;
            if (startedCount == 0 && mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!inBackground && startedCount == 0) {
                            StatsReporter.reportEvent("lsbr_quite_background");
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Runs on a TaskExecutor background thread. The result of RemoteConfigManager.getInstance() is
     * discarded, so the call only makes the singleton exist before the forced async update starts.
     */
    final class ConfigUpdateTask extends TaskExecutor.BackgroundTask {

        @Override
        public Object doInBackground() {
            RemoteConfigManager.getInstance();
            ConfigurationManager.getInstance(BrowserApp.getAppContext()).asyncUpdate(true);
            return null;
        }
    }
}
