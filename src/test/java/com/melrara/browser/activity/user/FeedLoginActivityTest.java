package com.melrara.browser.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elbebex.auth.openapi.WkLogin;
import com.melrara.browser.activity.settings.DescriptionActivity;
import com.melrara.browser.bean.EventInfo;
import com.melrara.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedLoginActivityTest {

    public static class Listener {
        final List<Integer> ids = new ArrayList<>();

        @Subscribe
        public void onEvent(EventInfo info) {
            ids.add(info.getId());
        }
    }

    @BeforeClass
    public static void server() throws IOException {
        StandInServer.shared();
    }

    @Test
    public void theSignInCallbackStoresTheAccountAndItsProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DescriptionActivity host = Robolectric.buildActivity(DescriptionActivity.class, new Intent(app, DescriptionActivity.class)).setup().get();
        // The menu's user row signs in; the SDK answers the app's callback activity with a code.
        WkLogin.login(host);
        Intent callback = shadowOf(app).getNextStartedActivity();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            FeedLoginActivity activity = Robolectric.buildActivity(FeedLoginActivity.class, callback).create().get();
            assertTrue(activity.isFinishing());
            for (int i = 0; i < 100 && !listener.ids.contains(2040); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        assertTrue(UserPrefs.getOpenId(app).length() > 0);
        assertEquals("Ada Reader", UserPrefs.getNickName(app));
        assertTrue(listener.ids.contains(2040));
    }
}
