package com.melrara.browser.activity.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.belvodor.app.ContextHolder;
import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.SpUtils;
import com.melrara.browser.R;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.prefs.UserSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextHolder.class)
public class ChangeCityActivityTest {

    public static class Listener {
        final List<EventInfo> events = new ArrayList<>();

        @Subscribe
        public void onEvent(EventInfo info) {
            events.add(info);
        }
    }

    @Test
    public void aCityFoundBySearchIsStoredAndItsWeatherPageOpened() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().context = app;
        UserSettings.initInstance(app);
        ChangeCityActivity activity = Robolectric.buildActivity(ChangeCityActivity.class,
                new Intent(app, ChangeCityActivity.class)).setup().get();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            ((EditText) activity.findViewById(R.id.et_search)).setText("杭州");
            RecyclerView results = activity.findViewById(R.id.rv_search_city);
            results.measure(0, 0);
            results.layout(0, 0, 600, 1000);
            assertTrue(results.getAdapter().getItemCount() > 0);
            results.getChildAt(0).performClick();
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        String cid = SpUtils.getString("key_home_weather_location");
        assertTrue(cid.length() > 0);
        assertEquals(1001, listener.events.get(0).getId());
        assertTrue(listener.events.get(0).getMsg().endsWith("?cid=" + cid));
        assertEquals(5011, listener.events.get(1).getId());
        assertTrue(activity.isFinishing());
    }
}
