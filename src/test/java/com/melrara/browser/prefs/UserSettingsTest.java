package com.melrara.browser.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvodor.app.ContextHolder;
import com.melrara.browser.bean.EventInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextHolder.class)
public class UserSettingsTest {

    public static class Listener {
        final List<Integer> ids = new ArrayList<>();

        @Subscribe
        public void onEvent(EventInfo info) {
            ids.add(info.getId());
        }
    }

    @Test
    public void aChangedSettingIsStoredAndPostsItsEventOnce() {
        UserSettings settings = UserSettings.initInstance(RuntimeEnvironment.getApplication());
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            settings.setIncognito(true);
            settings.setIncognito(true);
            settings.setBlockImages(2);
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        assertTrue(settings.isIncognito());
        assertEquals(2, settings.getBlockImages());
        assertEquals("[2012, 2009]", listener.ids.toString());
    }
}
