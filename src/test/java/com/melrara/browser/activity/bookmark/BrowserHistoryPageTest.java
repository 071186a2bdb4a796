package com.melrara.browser.activity.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.bean.HistoryItem;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.view.dialog.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserHistoryPageTest {

    public static class Opened {
        final List<String> urls = new ArrayList<>();

        @Subscribe
        public void onEvent(EventInfo info) {
            if (info.getId() == 1001) {
                urls.add(info.getMsg());
            }
        }
    }

    private final Opened opened = new Opened();

    @Before
    public void setUp() {
        // the DAOs are kept across tests
        HistoryDao.getInstance().clear();
        EventBus.getDefault().register(opened);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(opened);
        shadowOf(Looper.getMainLooper()).idle();
        GlobalConfig.reset();
    }

    private static void visit(String url, long createAt) throws Exception {
        HistoryItem item = new HistoryItem();
        item.setUrl(url);
        item.setTitle(url);
        item.setUser(GlobalConfig.currentUser);
        item.setCreateAt(createAt);
        HistoryDao.getInstance().dao.create(item);
    }

    @Test
    public void visitsOfTwoDaysAreListedUnderTwoHeadersOpenAndClear() throws Exception {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long now = noon.getTimeInMillis();
        visit("https://today.example/", now);
        visit("https://yesterday.example/a", now - 24 * 3600 * 1000L);
        visit("https://yesterday.example/b", now - 24 * 3600 * 1000L - 60000);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrowserHistoryPage page = new BrowserHistoryPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        for (int i = 0; i < 200 && page.adapter.getGroupCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        page.expandAllGroups();
        ExpandableListView list = page.mHistoryListView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        // header, today's row, header, yesterday's two rows
        assertEquals(5, list.getChildCount());
        String today = ((TextView) list.getChildAt(0).findViewById(R.id.history_group_header)).getText().toString();
        assertTrue(today, today.startsWith(activity.getString(R.string.favorite_history_today)));
        assertEquals("https://yesterday.example/a",
                ((TextView) list.getChildAt(3).findViewById(R.id.history_url)).getText().toString());

        list.performItemClick(list.getChildAt(3), 3, 0);
        assertEquals("[https://yesterday.example/a]", opened.urls.toString());
        assertTrue(activity.isFinishing());

        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setConfirmButton(R.string.base_ok, new ClearHistoryConfirmListener(page)).create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(0, page.adapter.getGroupCount());
        assertEquals(0, HistoryDao.getInstance().findAll().size());
    }
}
