/*
 * Bridges a secondary process to the analytics service in the main process over a bound Android
 * service. Every remote call is queued on one executor thread. That thread binds
 * WKDataMultiprocessService on first use, invokes the call on the returned interface, and reuses
 * that interface until the service disconnects. Page start and end callbacks from LifecycleMonitor
 * reach the service through RemoteEventListener. init also registers this process's dcdau triggers
 * and starts the trigger manager.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

class RemoteAgent {

    /**
     * Set by init; until then bindAndInvoke returns without doing anything.
     */
    Context context;
    private RemoteAgentInterface remoteAgent = null;
    private ServiceConnection connection;
    /**
     * One fair permit, held from the start of a bind until onServiceConnected, so queued calls
     * wait for the connection instead of starting a second bind.
     */
    private final Semaphore bindSemaphore = new Semaphore(1, true);
    /**
     * Single thread, so remote calls run in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private EventTriggerManager dispatcher;

    private void runWithRemote(final RemoteCall call) {
        executor.execute(new SafeRunnable() {
            @Override
            public void doWork() {
                bindAndInvoke(call);
            }
        });
    }
    
    private void dispatchPageStarted(final String page, final int source, final long timestamp) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        runWithRemote(new RemoteCall() {
            @Override
            public void invoke(RemoteAgentInterface impl) throws RemoteException {
                if (impl == null) {
                    return;
                }
                impl.onPageStarted(page, source, timestamp);
            }
        });
    }

    private void dispatchPageEnded(final String page, final int source, final long timestamp, final long duration) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        runWithRemote(new RemoteCall() {
            @Override
            public void invoke(RemoteAgentInterface impl) throws RemoteException {
                if (impl == null) {
                    return;
                }
                impl.onPageEnded(page, source, timestamp, duration);
            }
        });
    }

    /**
     * Forwards only page start and end callbacks; the other lifecycle callbacks do nothing in this
     * process.
     */
    class RemoteEventListener implements LifecycleListener {
        private RemoteEventListener() {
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
        public void onPageEnded(String pageName, int level, long startTime, long timestamp, long duration) {
            // startTime is not forwarded.
            dispatchPageEnded(pageName, level, timestamp, duration);
        }

        @Override
        public void onIdle(long lastActive, long nextIdle, long timestamp) {

        }

        @Override
        public void onPageStarted(String pageName, int level, long timestamp) {
            dispatchPageStarted(pageName, level, timestamp);
        }
    }
    
    private void bindAndInvoke(final RemoteCall call) {
        try {
            // Blocks the executor thread while a bind is pending. The permit is released here on
            // the early returns and failures, and otherwise by onServiceConnected.
            bindSemaphore.acquire();
            if (null == context) {
                bindSemaphore.release();
                return;
            }

            // if connection established
            if (null != remoteAgent) {
                // The permit is given back before invoking, so a slow remote call does not hold
                // it; exceptions from the call are swallowed.
                bindSemaphore.release();
                try {
                    if (null != call) {
                        Logger2.d("RemoteAgent invoke");
                        call.invoke(remoteAgent);
                    }
                } catch (Throwable localThrowable) {
                }
                return;
            }

            connection = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    try {
                        Logger2.d("RemoteAgent disconnect");
                        // Clearing the interface makes the next queued call bind again. The
                        // triggering call is then invoked with null, which each RemoteCall here
                        // treats as nothing to do.
                        remoteAgent = null;
                        context.unbindService(this);
                        if (call != null) {
                            call.invoke(null);
                        }
                    } catch (Throwable localThrowable) {
                    }

                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        Logger2.d("RemoteAgent connection success");
                        // Converts the binder into the AIDL interface and runs the call that
                        // started the bind. The finally block releases the permit so waiting calls
                        // proceed and reuse the interface.
                        remoteAgent = RemoteAgentInterface.Stub.asInterface(service);
                        if (call != null) {
                            Logger2.d("RemoteAgent invoke");
                            call.invoke(remoteAgent);
                        }
                    } catch (Throwable localThrowable) {
                    } finally {
                        bindSemaphore.release();
                    }
                }

            };

            Intent i = new Intent(context, WKDataMultiprocessService.class);
            // If binding cannot start, the permit is released and this call is dropped without
            // retry.
            if (!context.bindService(i, connection, Context.BIND_AUTO_CREATE)) {
                bindSemaphore.release();
            }
        } catch (Throwable localThrowable2) {
            bindSemaphore.release();
        }
    }

    public void sendEvent(final boolean isSelfEvent, final String eventId,
                          final HashMap<String, String> extras, final long timestamp, final long duration) {
        runWithRemote(new RemoteCall() {
            @Override
            public void invoke(RemoteAgentInterface service) throws RemoteException {
                if (service == null) {
                    return;
                }
                service.onEvent(isSelfEvent, eventId, extras, timestamp, duration);
            }
        });
    }

    /**
     * Registers the page listener and records the application context, then queues a null call so
     * the service is bound before any event arrives.
     */
    synchronized void init(Application app) {
        LifecycleMonitor.init(app);
        RemoteEventListener eventListener = new RemoteEventListener();
        LifecycleMonitor.getInstance().addListener(eventListener);

        Logger2.d("initWithContext context = %s", app);
        this.context = app;
        dispatcher = EventTriggerManager.getInstance();
        runWithRemote(null);

        if (RuntimeConfig.dcdauReportEnabled) {
            DcdauRecorder recorder = DcdauRecorder.getInstance();
            recorder.init(app);
            dispatcher.addTriggers(
                    recorder,
                    "PROCESS_START",
                    "MAX_DELAY",
                    "USER_PRESENT",
                    "NETWORK_CONNECT",
                    "SCREEN_ON",
                    "SCREEN_OFF",
                    "APP_BACKGROUND");
        }

        dispatcher.start(app);
    }

    /**
     * A single action run against the remote interface; it may receive null once the service has
     * disconnected.
     */
    interface RemoteCall {

        void invoke(RemoteAgentInterface service) throws RemoteException;

    }
}
