package com.melrara.browser.activity.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.bean.BookmarkItem;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.bean.HistoryItem;
import com.melrara.browser.database.BookmarkDao;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.database.RecommendDao;
import com.melrara.browser.view.dialog.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteHistoryActivityTest {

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
    public void setUp() throws Exception {
        // the DAOs live across tests
        BookmarkDao.getInstance().dao.deleteBuilder().delete();
        HistoryDao.getInstance().clear();
        RecommendDao.getInstance().dao.deleteBuilder().delete();
        EventBus.getDefault().register(opened);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(opened);
        // ButterKnife lets the next click through once the main looper has run
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void bookmark(String title, String url, long createAt) {
        BookmarkItem item = new BookmarkItem();
        item.setTitle(title);
        item.setUrl(url);
        item.setCreateAt(createAt);
        BookmarkDao.getInstance().insert(item);
    }

    private static void visit(String url, long createAt) {
        HistoryItem item = new HistoryItem();
        item.setUrl(url);
        item.setTitle(url);
        item.setCreateAt(createAt);
        HistoryDao.getInstance().save(item);
    }

    /** The screen, once its pages' lists have come from the database. */
    private static FavoriteHistoryActivity open() throws Exception {
        return loaded(Robolectric.buildActivity(FavoriteHistoryActivity.class).setup());
    }

    private static FavoriteHistoryActivity loaded(ActivityController<FavoriteHistoryActivity> screen) throws Exception {
        FavoriteHistoryActivity activity = screen.get();
        for (int i = 0; i < 200 && (activity.favoritePage.adapter.context == null
                || activity.historyPage.adapter.context == null); i++) {
            Thread.sleep(10);
            idle();
        }
        return activity;
    }

    private static void layout(AbsListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static String url(View row) {
        return ((TextView) row.findViewById(R.id.history_url)).getText().toString();
    }

    /** Long-presses a bookmark and picks the menu entry. */
    private static void menu(FavoriteHistoryActivity activity, int row, int label) {
        ListView list = activity.favoritePage.mFavorites;
        layout(list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (activity.getString(label).equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
            }
        }
    }

    /** Edits a bookmark on FavoriteEditActivity and hands its result back. */
    private static void edit(FavoriteHistoryActivity activity, int row, String title, String url) {
        menu(activity, row, R.string.favorite_history_edit_favorite);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        FavoriteEditActivity editor = Robolectric.buildActivity(FavoriteEditActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.favorite_edit_title)).setText(title);
        ((EditText) editor.findViewById(R.id.favorite_edit_url)).setText(url);
        editor.findViewById(R.id.favorite_edit_confirm).performClick();
        idle();
        shadowOf(activity).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static void confirmDialog(FavoriteHistoryActivity activity) {
        idle();
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(FavoriteHistoryActivity.class.getName());
        dialog.getView().findViewById(R.id.tv_dialog_confirm).performClick();
        idle();
    }

    @Test
    public void bookmarksAreListedSearchedEditedAndOpened() throws Exception {
        bookmark("Daily news", "https://news.example/", 3);
        bookmark("Weather", "https://weather.example/", 2);
        bookmark("Maps", "https://maps.example/", 1);
        FavoriteHistoryActivity activity = open();
        assertEquals(3, activity.favoritePage.adapter.getCount());

        activity.favoritePage.mSearchEditText.setText("NEWS");
        assertEquals(1, activity.favoritePage.adapter.getCount());
        activity.favoritePage.mSearchEditText.setText("");
        assertEquals(3, activity.favoritePage.adapter.getCount());

        edit(activity, 1, "Forecast", "https://forecast.example/");
        assertNull(BookmarkDao.getInstance().findByUrl("https://weather.example/"));
        assertEquals("Forecast", BookmarkDao.getInstance().findByUrl("https://forecast.example/").getTitle());

        ListView list = activity.favoritePage.mFavorites;
        layout(list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("[https://forecast.example/]", opened.urls.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEditToTheAddressOfAnotherBookmarkIsRefused() throws Exception {
        bookmark("Daily news", "https://news.example/", 2);
        bookmark("Weather", "https://weather.example/", 1);
        FavoriteHistoryActivity activity = open();

        edit(activity, 0, "Daily news", "https://weather.example/");
        assertEquals(activity.getString(R.string.favorite_history_edit_favorite_same_url), ShadowToast.getTextOfLatestToast());
        assertEquals("https://news.example/", BookmarkDao.getInstance().findAll().get(0).getUrl());
    }

    @Test
    public void bookmarksAreDeletedSelectedTogetherAndAddedToHome() throws Exception {
        for (int i = 0; i < 4; i++) {
            bookmark("site " + i, "https://site" + i + ".example/", 10 - i);
        }
        FavoriteHistoryActivity activity = open();

        menu(activity, 0, R.string.favorite_history_add_to_nav);
        assertEquals("https://site0.example/", RecommendDao.getInstance().findAll().get(0).getUrl());

        menu(activity, 3, R.string.favorite_history_delete_favorite);
        assertNull(BookmarkDao.getInstance().findByUrl("https://site3.example/"));

        menu(activity, 0, R.string.favorite_history_batch_delete);
        assertEquals(View.VISIBLE, activity.mFavoriteBottom.getVisibility());
        ListView list = activity.favoritePage.mFavorites;
        layout(list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        activity.findViewById(R.id.favorite_bottom_delete).performClick();
        confirmDialog(activity);
        assertEquals(1, BookmarkDao.getInstance().findAll().size());
        assertEquals("https://site1.example/", BookmarkDao.getInstance().findAll().get(0).getUrl());
        assertEquals(1, activity.favoritePage.adapter.getCount());
    }

    @Test
    public void aScreenTheSystemRecreatedStillDeletesBookmarksTogether() throws Exception {
        bookmark("site", "https://site.example/", 1);
        FavoriteHistoryActivity activity = loaded(Robolectric.buildActivity(FavoriteHistoryActivity.class).setup().recreate());

        menu(activity, 0, R.string.favorite_history_batch_delete);
        assertEquals(View.VISIBLE, activity.mFavoriteBottom.getVisibility());
        activity.favoritePage.mFavorites.performItemClick(activity.favoritePage.mFavorites.getChildAt(0), 0, 0);
        activity.findViewById(R.id.favorite_bottom_delete).performClick();
        confirmDialog(activity);
        assertEquals(0, BookmarkDao.getInstance().findAll().size());
    }

    @Test
    public void historyIsListedUnderOneHeaderADayOpenedAndCleared() throws Exception {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long today = noon.getTimeInMillis();
        visit("https://today.example/", today);
        visit("https://yesterday.example/a", today - 24 * 3600 * 1000L);
        visit("https://yesterday.example/b", today - 24 * 3600 * 1000L - 60000);
        FavoriteHistoryActivity activity = open();
        activity.mViewPager.setCurrentItem(1);
        idle();

        AbsListView list = activity.historyPage.mHistoryListView;
        layout(list);
        // a header, today's row, a header, yesterday's two rows
        assertEquals(5, list.getChildCount());
        String header = ((TextView) list.getChildAt(0).findViewById(R.id.history_group_header)).getText().toString();
        assertTrue(header, header.startsWith(activity.getString(R.string.favorite_history_today)));
        assertEquals("https://yesterday.example/a", url(list.getChildAt(3)));
        assertEquals("https://yesterday.example/b", url(list.getChildAt(4)));

        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("[https://yesterday.example/a]", opened.urls.toString());
        assertTrue(activity.isFinishing());

        activity.findViewById(R.id.afh_history_delete).performClick();
        confirmDialog(activity);
        assertEquals(0, activity.historyPage.adapter.getGroupCount());
        assertEquals(0, HistoryDao.getInstance().findAll().size());
    }
}
