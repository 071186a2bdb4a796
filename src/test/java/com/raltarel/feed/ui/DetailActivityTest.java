package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.melrara.standin.StandInServer;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.ui.cells.NoPicCell;
import com.raltarel.feed.ui.cells.RelateHeadCell;
import com.raltarel.feed.ui.cells.RelateNoPicCell;
import com.raltarel.feed.ui.componets.ArticleDetailView;
import com.raltarel.feed.ui.componets.FeedView;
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
    public void anArticleTappedInTheFeedOpensInItsDetailScreen() throws Exception {
        FeedModule.start();
        Activity host = Robolectric.setupActivity(Activity.class);
        FeedView feed = new FeedView(host);
        host.setContentView(feed);
        feed.onCreate(new Bundle());
        feed.selectChannel();
        FeedScreen.waitFor(() -> FeedScreen.find(feed, NoPicCell.class).size() > 0);

        FeedScreen.click(FeedScreen.find(feed, NoPicCell.class).get(1));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleDetailFragment.class.getName(), intent.getStringExtra("fragment"));
        View detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get().getWindow().getDecorView();
        FeedScreen.waitFor(() -> FeedScreen.find(detail, ArticleDetailView.class).size() == 1);
        WebView page = FeedScreen.find(detail, WebView.class).get(0);
        assertEquals("https://news.feedservice.example/a/n2", shadowOf(page).getLastLoadedUrl());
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
