package com.elbebex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvodor.http.HttpClient;
import com.elbebex.core.business.IPubParams;
import com.elbebex.core.configuration.ConfigManager;
import com.elbebex.core.configuration.ConfigService;
import com.elbebex.core.database.OldDataStoreManager;
import com.elbebex.core.manager.WkSecretFactory;
import com.elbebex.core.network.NEPBResponse;
import com.elbebex.core.network.utils.NEPBUtils;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.standin.EventCollector;
import com.melrara.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Statistics events and the signed envelope they travel in, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobEventTest {
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        // what earlier tests' apps sent
        EventCollector.EVENTS.clear();
        network(-1);
        MobEvent.init(app, appParams(), WkLocalConfig.getMdsConfigUrl(), WkLocalConfig.getMdsUrl(), 1);
    }

    @Test
    public void eventIsStoredThenUploadedToTheCollector() throws Exception {
        StatsReporter.report("lsbr_quite_ok", "action", "3");
        assertEquals(1, new OldDataStoreManager(app).getEvents("lsbr_quite_ok").size());

        network(ConnectivityManager.TYPE_MOBILE);
        MobEvent.sendImd();
        Map<String, String> received = await(() -> received("lsbr_quite_ok"));
        assertEquals("{\"action\":\"3\"}", received.get("msg"));
        assertEquals("dhid-of-test", received.get("dhid"));
        await(() -> new OldDataStoreManager(app).getEvents("lsbr_quite_ok").isEmpty() ? true : null);
    }

    @Test
    public void eventsOfTheWifiLevelWaitForWifi() throws Exception {
        Robolectric.buildService(ConfigService.class,
                new Intent().putExtra(ConfigService.KEY_URL, WkLocalConfig.getMdsConfigUrl())).create().startCommand(0, 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        await(() -> ConfigManager.getInstance(app).getLevel("lsbr_search_loading") == 2 ? true : null);

        network(ConnectivityManager.TYPE_MOBILE);
        StatsReporter.onEventWithParam("lsbr_search_loading", "url", "http://news.example/");
        StatsReporter.reportEvent("activeuser");
        await(() -> received("activeuser"));
        assertEquals(null, received("lsbr_search_loading"));
        assertEquals(1, new OldDataStoreManager(app).getEvents("lsbr_search_loading").size());

        network(ConnectivityManager.TYPE_WIFI);
        MobEvent.sendImd();
        await(() -> received("lsbr_search_loading"));
    }

    @Test
    public void badlySignedEnvelopeGetsAnErrorReply() throws Exception {
        byte[] request = NEPBUtils.getRequest("a", "00500201", new byte[0]);
        int signEnd = 5 + ByteBuffer.wrap(request, 1, 4).getInt();
        request[signEnd - 1] ^= 1;

        NEPBResponse response = NEPBUtils.getResponse(new HttpClient(WkLocalConfig.getMdsUrl()).post(request));

        assertFalse(response.isSuccess());
        assertEquals("-1", response.getRetcode());
        assertTrue(NEPBUtils.getResponse(new HttpClient(WkLocalConfig.getMdsUrl())
                .post(NEPBUtils.getRequest("a", "00500201", new byte[0]))).isSuccess());
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static Map<String, String> received(String eventId) {
        for (Map<String, String> event : EventCollector.EVENTS) {
            if (event.get("eventId").equals(eventId)) {
                return event;
            }
        }
        return null;
    }

    private static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** The app's parameters as the browser gives them: its credentials and a device id. */
    private static IPubParams appParams() {
        return (IPubParams) Proxy.newProxyInstance(IPubParams.class.getClassLoader(), new Class<?>[]{IPubParams.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAppId":
                            return WkSecretFactory.getDefaultConfig().mAppId;
                        case "getAesKey":
                            return WkSecretFactory.getDefaultConfig().mAESKey;
                        case "getAesIv":
                            return WkSecretFactory.getDefaultConfig().mAESIV;
                        case "getDHID":
                            return "dhid-of-test";
                        default:
                            return method.getReturnType() == String.class ? null
                                    : method.getReturnType() == boolean.class ? (Object) false : (Object) 0L;
                    }
                });
    }
}
