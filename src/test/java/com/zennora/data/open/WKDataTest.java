package com.zennora.data.open;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.elbebex.core.manager.WkSecretFactory;
import com.elbebex.core.model.WkSecretConfig;
import com.melrara.standin.StandInServer;
import com.melrara.standin.WkDataCollector;
import com.zennora.openapi.WKConfig;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * One test, because the SDK's state (singletons, the main-looper timers) lives for the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WKDataTest {

    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void eventsAreStoredUploadedByTheTriggersAndKeptWhenTheUploadFails() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // as BrowserApp's main-process start: AccountManager's WKConfig, then WKData
        WkSecretConfig secret = WkSecretFactory.getDefaultConfig();
        WKConfig.build(app, secret.mAppId, secret.mAESKey, secret.mAESIV, secret.mMD5Key, "all").setOverSea(false).init();
        WKData.init(app);

        // a page start and end and a custom event are stored (with the session event)
        Robolectric.buildActivity(Activity.class).setup().pause();
        event("custom_click");
        await(() -> pending() == 4);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, pending());

        // START_DELAY_3_SECONDS uploads them; the collector decodes them
        awaitUpload(() -> shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)));
        assertEquals(0, pending());
        assertEquals(Activity.class.getName(), ext("$auto_page_s").getString("page"));
        assertEquals(Activity.class.getName(), ext("$auto_page_e").getString("page"));
        assertEquals("ok", ext("custom_click").getString("btn"));
        assertEquals("o", received("custom_click").getString("etype"));

        // MAX_DELAY waits for its delay since the last upload
        event("late");
        await(() -> pending() == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(RuntimeConfig.getShortIntervalMs()));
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
        assertNotNull(received("late"));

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
