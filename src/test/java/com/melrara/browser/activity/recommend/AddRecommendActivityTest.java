package com.melrara.browser.activity.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.database.RecommendDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddRecommendActivityTest {

    @Before
    public void noShortcuts() throws Exception {
        // the DAOs are kept across tests
        RecommendDao.getInstance().dao.deleteBuilder().delete();
    }

    @After
    public void enableClicksAgain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AddRecommendActivity open() {
        AddRecommendActivity activity = Robolectric.buildActivity(AddRecommendActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the fields and taps the title bar's confirm. */
    private static void save(AddRecommendActivity activity, String name, String url) {
        ((EditText) activity.findViewById(R.id.speeddial_edit_name)).setText(name);
        ((EditText) activity.findViewById(R.id.speeddial_edit_url)).setText(url);
        ((View) withText(activity.tbv_add_recommend, activity.getString(R.string.base_done)).getParent()).performClick();
    }

    private static RecommendItem stored(String url) {
        for (RecommendItem item : RecommendDao.getInstance().findAll()) {
            if (item.getUrl().equals(url)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void aShortcutIsAddedRenamedAndRemoved() {
        AddRecommendActivity activity = open();
        save(activity, "Reader", "https://reader.example/");
        assertEquals("Reader", stored("https://reader.example/").getTitle());
        assertEquals(1, RecommendDao.getInstance().findAll().size());
        assertEquals(activity.getString(R.string.recommend_add_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // the stored shortcut is listed on the first tab; picked, it is edited in place
        activity = open();
        ListView existed = activity.addedFragment.mListView;
        int row = existed.getAdapter().getCount() - 1;
        existed.performItemClick(null, row, row);
        assertEquals("https://reader.example/",
                ((EditText) activity.findViewById(R.id.speeddial_edit_url)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, "Daily reader", "https://reader.example/");
        assertEquals("Daily reader", stored("https://reader.example/").getTitle());
        assertEquals(1, RecommendDao.getInstance().findAll().size());

        // a long press offers its removal
        activity = open();
        existed = activity.addedFragment.mListView;
        existed.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        existed.layout(0, 0, 480, 1600);
        row = existed.getAdapter().getCount() - 1;
        existed.getOnItemLongClickListener().onItemLongClick(existed, existed.getChildAt(row), row, row);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        assertEquals(null, stored("https://reader.example/"));
        assertEquals(0, RecommendDao.getInstance().findAll().size());
    }

    @Test
    public void theHomePageTakesNoMoreThan45Shortcuts() {
        for (int i = 0; i < 45; i++) {
            RecommendItem item = new RecommendItem();
            item.setTitle("site " + i);
            item.setUrl("https://site" + i + ".example/");
            RecommendDao.getInstance().insert(item);
        }
        AddRecommendActivity activity = open();
        save(activity, "One more", "https://one-more.example/");
        assertEquals(activity.getString(R.string.recommend_addfaile_full), ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored("https://one-more.example/"));
        assertEquals(45, RecommendDao.getInstance().findAll().size());
    }
}
