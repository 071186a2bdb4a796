package com.melrara.browser.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.belvodor.app.ContextHolder;
import com.melrara.api.AppContextHolder;
import com.melrara.browser.R;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.view.dialog.CustomDialog;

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
public class GenericSettingActivityTest {

    public static class Listener {
        final List<Integer> ids = new ArrayList<>();

        @Subscribe
        public void onEvent(EventInfo info) {
            ids.add(info.getId());
        }
    }

    @Test
    public void aUserAgentPickedOnTheScreenIsStoredAndPostsItsEvent() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().context = app;
        UserSettings settings = UserSettings.initInstance(app);
        GenericSettingActivity activity = Robolectric.buildActivity(GenericSettingActivity.class,
                new Intent(app, GenericSettingActivity.class)).setup().get();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            activity.findViewById(R.id.ua_setting).findViewById(R.id.rootLayout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager()
                    .findFragmentByTag(GenericSettingActivity.class.getName());
            RecyclerView list = dialog.getView().findViewById(R.id.rv_dialog);
            list.measure(0, 0);
            list.layout(0, 0, 600, 1000);
            assertEquals(4, list.getAdapter().getItemCount());
            list.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        assertEquals(1, settings.getAgentChoose());
        assertTrue(listener.ids.contains(2038));
    }
}
