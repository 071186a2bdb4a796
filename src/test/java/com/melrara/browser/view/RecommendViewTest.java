package com.melrara.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.activity.BrowserActivity;
import com.melrara.browser.activity.recommend.AddRecommendActivity;
import com.melrara.browser.database.RecommendDao;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's shortcuts, seeded from assets/home_conf/feeds, added and removed. */
@RunWith(RobolectricTestRunner.class)
public class RecommendViewTest {
    private final BrowserScreen app = new BrowserScreen();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @Before
    @After
    public void noShortcuts() throws Exception {
        // the DAOs are kept across tests
        RecommendDao.getInstance().dao.deleteBuilder().delete();
    }

    @After
    public void close() {
        app.close();
    }

    /** The grid's cell titled text, or null. */
    private static View tile(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tile(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View grid() {
        return app.home().getView().findViewById(R.id.recommend_view);
    }

    @Test
    public void theSeedListIsShownOnceAndShortcutsAreAddedAndRemovedFromTheHomePage() {
        BrowserActivity activity = app.start();
        assertNotNull(tile(grid(), "Wikipedia"));
        assertEquals(8, RecommendDao.getInstance().findAll().size());

        tile(grid(), activity.getString(R.string.home_recommend_add)).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        AddRecommendActivity screen = Robolectric.buildActivity(AddRecommendActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.speeddial_edit_name)).setText("Reader");
        ((EditText) screen.findViewById(R.id.speeddial_edit_url)).setText("https://reader.example/");
        tile(screen.findViewById(R.id.tbv_add_recommend), screen.getString(R.string.base_done)).performClick();
        BrowserScreen.idle(100);
        assertNotNull(tile(grid(), "Reader"));

        tile(grid(), "Wikipedia").performLongClick();
        BrowserScreen.idle(100);
        assertNull(tile(grid(), "Wikipedia"));
        // seeded once per user and channel: a removed seed stays removed
        app.restart();
        assertNull(tile(grid(), "Wikipedia"));
        assertNotNull(tile(grid(), "Reader"));
        assertEquals(8, RecommendDao.getInstance().findAll().size());
    }
}
