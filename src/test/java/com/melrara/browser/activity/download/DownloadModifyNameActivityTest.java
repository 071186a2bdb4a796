package com.melrara.browser.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvodor.app.ContextHolder;
import com.melrara.api.AppContextHolder;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextHolder.class)
public class DownloadModifyNameActivityTest {

    public static class Listener {
        final List<EventInfo> events = new ArrayList<>();

        @Subscribe
        public void onEvent(EventInfo info) {
            events.add(info);
        }
    }

    @Test
    public void aBlankOrEscapingNameIsRefusedAndAGoodOneIsHandedBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().context = app;
        UserSettings.initInstance(app);
        // As DownloadDelegate opens it before a download.
        DownloadModifyNameActivity activity = Robolectric.buildActivity(DownloadModifyNameActivity.class,
                new Intent(app, DownloadModifyNameActivity.class).putExtra("ORIGIN_NAME_TAG", "report.pdf")
                        .putExtra("TYPE_NAME", "PDF")).setup().get();
        EditText name = activity.findViewById(R.id.modify_name);
        assertEquals(6, name.getSelectionStart());
        assertEquals(activity.getString(R.string.type_desc, "PDF"), ((TextView) activity.findViewById(R.id.type)).getText().toString());
        ViewGroup bar = activity.findViewById(R.id.tbv_setting);
        FrameLayout confirm = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof FrameLayout) {
                confirm = (FrameLayout) bar.getChildAt(i);
            }
        }
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            for (String refused : new String[]{"   ", "../report.pdf"}) {
                name.setText(refused);
                confirm.performClick();
                assertEquals(activity.getString(R.string.tips_empty_filename), ShadowToast.getTextOfLatestToast());
                assertFalse(activity.isFinishing());
            }
            name.setText("notes.pdf");
            confirm.performClick();
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        assertEquals(1, listener.events.size());
        assertEquals(2018, listener.events.get(0).getId());
        assertEquals("notes.pdf", listener.events.get(0).getMsg());
        assertTrue(activity.isFinishing());
    }
}
