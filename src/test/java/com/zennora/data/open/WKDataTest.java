package com.zennora.data.open;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.activity.SplashActivity;
import com.melrara.standin.StandInServer;
import com.melrara.standin.WkDataCollector;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * One test, because the SDK's state (singletons, the main-looper timers) lives for the process:
 * it goes through the JVM's first app start, which starts the SDK (surefire's runOrder runs this
 * class before the other app tests).
 */
@RunWith(RobolectricTestRunner.class)
public class WKDataTest {

    private final BrowserScreen screen = new BrowserScreen();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void eventsOfTheAppOnWifiAreUploadedByTheTriggersAndKeptWhenTheUploadFails() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // on Wi-Fi, without the location permission that the network's name needs
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // with room to spare on the device's data partition
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA",
                RuntimeEnvironment.getTempDirectory().create("data").toFile());

        // until an upload has checked the free space, the start's events and a custom one go out at
        // once; only the session event, which its tracker stores itself, waits
        screen.start();
        event("custom_click");
        await(() -> received("custom_click") != null);
        assertEquals(1, pending());
        assertEquals("2", ext("custom_click").getString("$se"));
        assertEquals(SplashActivity.class.getName(), ext("$auto_page_s").getString("page"));
        assertEquals("ok", ext("custom_click").getString("btn"));

        // START_DELAY_3_SECONDS uploads it and checks the space; events are stored from then on
        awaitUpload(() -> shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)));
        assertEquals(0, pending());
        CountDownLatch checked = new CountDownLatch(1);
        TaskDispatcher.execute(checked::countDown);
        checked.await();

        // MAX_DELAY waits for its delay since the last upload
        event("late");
        await(() -> pending() == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(RuntimeConfig.getBackgroundUploadDelayMs()));
        assertEquals(1, pending());

        // MAX_COUNT fires at the batch size of 10, not before
        for (int i = 0; i < 8; i++) {
            event("count" + i);
        }
        await(() -> pending() == 9);
        shadowOf(getMainLooper()).idle();
        assertEquals(9, pending());
        event("count8");
        await(() -> pending() == 10);
        awaitUpload(() -> shadowOf(getMainLooper()).idle());
        assertEquals(0, pending());
        assertEquals("o", received("late").getString("etype"));

        // a failed upload keeps the events; the next upload sends them
        String host = System.getProperty(StandInServer.HOST_SETTING);
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(StandInServer.HOST_SETTING, "http://127.0.0.1:" + closed.getLocalPort());
        for (int i = 0; i < 9; i++) {
            event("offline" + i);
        }
        await(() -> pending() == 9);
        shadowOf(getMainLooper()).idle();
        event("offline9");
        await(() -> pending() == 10);
        awaitUpload(() -> shadowOf(getMainLooper()).idle());
        assertEquals(10, pending());
        System.setProperty(StandInServer.HOST_SETTING, host);
        event("online");
        await(() -> pending() == 11);
        awaitUpload(() -> shadowOf(getMainLooper()).idle());
        assertEquals(0, pending());
        assertNotNull(received("offline0"));
    }

    private void event(String id) {
        WKData.getTracker().sendEvent(false, id, Collections.singletonMap("btn", "ok"), System.currentTimeMillis(), -1);
    }

    private int pending() {
        return EventStore.getInstance().countEvents(app);
    }

    /** Runs the step, then waits until EventTracker's upload has finished, whatever its result. */
    private void awaitUpload(Runnable step) throws Exception {
        final EventTracker tracker = EventTracker.getInstance(app);
        final long last = tracker.getLastTriggerTime();
        step.run();
        await(() -> tracker.getLastTriggerTime() != last);
    }

    private static JSONObject received(String funId) throws Exception {
        for (JSONObject event : WkDataCollector.events()) {
            if (funId.equals(event.getString("funId"))) {
                return event;
            }
        }
        return null;
    }

    private static JSONObject ext(String funId) throws Exception {
        return new JSONObject(received(funId).getString("ext"));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
        }
        assertEquals(true, condition.call());
    }
}
