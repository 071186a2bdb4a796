package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrara.standin.StandInServer;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.ui.cells.NoPicCell;
import com.raltarel.feed.ui.componets.FeedView;
import com.raltarel.feed.ui.componets.ListPageNew;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListPageTest {
    private FeedView feed;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    @Before
    public void showFeed() throws Exception {
        FeedModule.start();
        Activity host = Robolectric.setupActivity(Activity.class);
        feed = new FeedView(host);
        host.setContentView(feed);
        feed.onCreate(new Bundle());
        feed.selectChannel();
        FeedScreen.waitFor(() -> !FeedScreen.find(feed, NoPicCell.class).isEmpty());
    }

    private ListView list() {
        return FeedScreen.find(feed, ListView.class).get(0);
    }

    private NoPicCell cell(String id) {
        for (NoPicCell cell : FeedScreen.find(feed, NoPicCell.class)) {
            if (id.equals(cell.getItem().getID())) {
                return cell;
            }
        }
        return null;
    }

    private String text(View root, int index) {
        return FeedScreen.find(root, TextView.class).get(index).getText().toString();
    }

    @Test
    public void aDislikedItemLeavesTheList() throws Exception {
        NewsItem item = new NewsItem(new JSONObject().put("id", "d1").put("title", "Not for me").put("template", 100)
                .put("dislike", new org.json.JSONArray().put(new JSONObject().put("id", "1").put("text", "Seen it")))
                .toString());
        ListPageNew page = FeedScreen.find(feed, ListPageNew.class).get(0);
        page.handleEvent(58202002, 1, 0, new ArrayList<FeedItem>(Arrays.asList(item)));
        FeedScreen.waitFor(() -> cell("d1") != null);
        View dislike = cell("d1").findViewById(R.id.feed_item_dislike);
        assertEquals(View.VISIBLE, dislike.getVisibility());

        dislike.performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Seen it", text(popup.getContentView(), 0));
        FeedScreen.find(popup.getContentView(), TextView.class).get(1).performClick();
        FeedScreen.waitFor(() -> cell("d1") == null);
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            assertTrue(!"d1".equals(((FeedItem) list().getAdapter().getItem(i)).getID()));
        }
    }

}
