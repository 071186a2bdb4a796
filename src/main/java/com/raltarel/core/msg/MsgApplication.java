package com.raltarel.core.msg;

import android.content.Context;

import com.raltarel.core.BLApp;
import com.raltarel.core.BLLog;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.account.IAccountManager;
import com.raltarel.core.analytics.BLData;
import com.raltarel.core.analytics.IData;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.image.IPictureLoaderV2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts the modules (BLApp) of the process: the host inits it with its application context,
 * hands in the facades' implementations, registers each module by class name and starts them
 * with onCreate. Module tasks run on its two executors.
 */
public class MsgApplication {

    private static final MsgApplication instance = new MsgApplication();
    private static final ExecutorService masterExecutor = Executors.newFixedThreadPool(3);
    private static final ExecutorService slaveExecutor = Executors.newFixedThreadPool(2);
    private static Context appContext;

    private final List<BLApp> apps = new ArrayList<>();

    public static MsgApplication getInstance() {
        return instance;
    }

    public MsgApplication init(Context context, String name) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BLLog.i("MsgApplication init:%s", name);
        return this;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Executor getMasterExecutor() {
        return masterExecutor;
    }

    public static Executor getSlaveExecutor() {
        return slaveExecutor;
    }

    public void setDataAnalytics(IData impl) {
        BLData.getInstance().setImpl(impl);
    }

    public void setImageLoader(IPictureLoaderV2 impl) {
        BLImageLoader.getInstance().setImpl(impl);
    }

    public void setAccountManager(IAccountManager impl) {
        BLAccountManager.getInstance().setImpl(impl);
    }

    /** Creates the module by its no-argument constructor; the caller inits it. */
    public BLApp register(Context context, String className) {
        try {
            BLApp app = (BLApp) Class.forName(className).newInstance();
            apps.add(app);
            return app;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create module " + className, e);
        }
    }

    public void onCreate() {
        for (BLApp app : apps) {
            app.onCreate();
        }
    }
}
