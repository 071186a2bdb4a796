package com.melrara.browser.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.bean.AdvBlockWhite;
import com.melrara.browser.database.AdvBlockWhiteDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvWhiteManageActivityTest {
    private final BrowserScreen screen = new BrowserScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void hostsPickedInEditModeLeaveTheWhitelist() throws Exception {
        Application app = screen.start().getApplication();
        for (String host : new String[]{"ads.example", "news.example", "shop.example"}) {
            AdvBlockWhite white = new AdvBlockWhite();
            white.setHostName(host);
            AdvBlockWhiteDao.getInstance().insert(white);
        }
        AdvWhiteManageActivity activity = Robolectric.buildActivity(AdvWhiteManageActivity.class,
                new Intent(app, AdvWhiteManageActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.dv_white_manage_listview);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getCount());

        // Long press, then "delete several" in the menu: edit mode with its bottom bar.
        list.measure(0, 0);
        list.layout(0, 0, 600, 1000);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dv_white_manage_bottom_base).getVisibility());
        list.performItemClick(null, 1, 1);
        activity.findViewById(R.id.dv_white_manage_bottom_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, AdvBlockWhiteDao.getInstance().queryAll().size());
        assertEquals(null, AdvBlockWhiteDao.getInstance().findByHostName("news.example"));
        assertEquals(View.GONE, activity.findViewById(R.id.dv_white_manage_bottom_base).getVisibility());
    }
}
