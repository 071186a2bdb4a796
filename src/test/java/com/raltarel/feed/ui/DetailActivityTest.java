package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.melrara.standin.StandInServer;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.ui.cells.RelateHeadCell;
import com.raltarel.feed.ui.cells.RelateNoPicCell;
import com.raltarel.feed.ui.componets.OpenHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void anArticleWithRelatedItemsListsTheOthersOfItsChannelUnderItsHeading() throws Exception {
        FeedModule.start();
        Activity host = Robolectric.setupActivity(Activity.class);
        NewsItem item = new NewsItem();
        item.setID("n1");
        item.setURL("https://news.feedservice.example/a/n1?related=1");
        item.mChannelId = "10000";
        Thread.sleep(1100);
        OpenHelper.open(host, 1000, item);
        View detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();

        FeedScreen.waitFor(() -> FeedScreen.find(detail, RelateNoPicCell.class).size() >= 2);
        assertEquals("Related", FeedScreen.find(detail, RelateHeadCell.class).get(0).getText().toString());
        assertEquals("n2", FeedScreen.find(detail, RelateNoPicCell.class).get(0).getItem().getID());
    }
}
