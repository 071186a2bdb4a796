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
import com.raltarel.feed.model.FeedHotSmallVideoItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.model.SmallVideoItem;
import com.raltarel.feed.ui.cells.LastReadCell;
import com.raltarel.feed.ui.cells.LoadingCell;
import com.raltarel.feed.ui.cells.NoPicCell;
import com.raltarel.feed.ui.cells.SmallVideoCell;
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
    public void theEndOfAChannelLoadsItsNextPagesUntilThereAreNoMore() throws Exception {
        FeedScreen.waitFor(() -> list().getAdapter().getCount() == 7);
        list().setSelection(6);
        FeedScreen.waitFor(() -> FeedScreen.find(feed, LoadingCell.class).size() == 1
                && "No more stories".equals(text(FeedScreen.find(feed, LoadingCell.class).get(0), 0)));
        assertEquals(7, list().getAdapter().getCount());
        assertEquals("n6", ((FeedItem) list().getAdapter().getItem(5)).getID());
    }

    @Test
    public void aPullPutsTheNewItemsOnTopAndTheLastReadRowRightAfterThem() throws Exception {
        FeedScreen.waitFor(() -> list().getAdapter().getCount() == 7);
        feed.refreshCurrentChannel();
        FeedScreen.waitFor(() -> list().getAdapter().getCount() == 12);
        assertEquals(100, ((FeedItem) list().getAdapter().getItem(4)).getType());
        assertEquals("n1", ((FeedItem) list().getAdapter().getItem(5)).getID());
        assertEquals("New stories: 4", text(FeedScreen.find(feed, ListPageNew.class).get(0), FeedScreen.find(
                FeedScreen.find(feed, ListPageNew.class).get(0), TextView.class).size() - 1));

        list().setSelection(4);
        FeedScreen.waitFor(() -> FeedScreen.find(feed, LastReadCell.class).size() == 1);
        FeedScreen.find(feed, LastReadCell.class).get(0).performClick();
        FeedScreen.waitFor(() -> list().getAdapter().getCount() == 16);
        assertEquals(100, ((FeedItem) list().getAdapter().getItem(4)).getType());
        int lastRead = 0;
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            lastRead += ((FeedItem) list().getAdapter().getItem(i)).getType() == 100 ? 1 : 0;
        }
        assertEquals(1, lastRead);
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

    @Test
    public void theHotStripsViewMoreCardSwitchesToTheSmallVideoChannel() throws Exception {
        FeedHotSmallVideoItem hot = new FeedHotSmallVideoItem();
        hot.setType(10);
        hot.setTemplate(129);
        ArrayList<SmallVideoItem> videos = new ArrayList<>();
        for (String title : new String[] {"Cat meets snow", "View more"}) {
            SmallVideoItem video = new SmallVideoItem();
            video.setID(title);
            video.setTitle(title);
            videos.add(video);
        }
        hot.setFeedHotSmallVideos(videos);
        FeedScreen.find(feed, ListPageNew.class).get(0).handleEvent(58202002, 1, 0,
                new ArrayList<FeedItem>(Arrays.asList(hot)));
        FeedScreen.waitFor(() -> FeedScreen.find(feed, com.raltarel.feed.ui.cells.HotSmallVideoCell.class).size() == 1);
        View strip = FeedScreen.find(feed, android.support.v7.widget.RecyclerView.class).get(0);
        ((android.view.ViewGroup) strip).getChildAt(1).performClick();
        FeedScreen.waitFor(() -> FeedScreen.find(feed, SmallVideoCell.class).size() == 3);
    }
}
