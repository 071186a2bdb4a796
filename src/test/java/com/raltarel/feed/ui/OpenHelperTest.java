package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.melrara.standin.StandInServer;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.H5VideoItem;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.ui.componets.AdVideoWebDetailView;
import com.raltarel.feed.ui.componets.H5VideoDetailView;
import com.raltarel.feed.ui.componets.OpenHelper;
import com.raltarel.feed.ui.componets.PictureListView;
import com.raltarel.feed.ui.componets.WebDetailView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenHelperTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    private static <T extends FeedItem> T item(T item, int type, String url) {
        item.setID("i" + type);
        item.setType(type);
        item.setTitle("Item " + type);
        item.setURL(url);
        item.addPic("https://img.feedservice.example/1.jpg");
        item.addPic("https://img.feedservice.example/2.jpg");
        return item;
    }

    /** The screen DetailActivity shows for the intent, after checking which fragment it names. */
    private static View screen(Activity host, Class<?> fragment) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(fragment.getName(), intent.getStringExtra("fragment"));
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    @Test
    public void eachKindOfItemOpensItsOwnDetailScreenAtMostOnceASecond() throws Exception {
        FeedModule.start();
        Activity host = Robolectric.setupActivity(Activity.class);
        AdItem ad = item(new AdItem(), 4, "https://ads.feedservice.example/a");
        ad.setActionType(AdItem.ACTION_TYPE_REDIRECT);
        Object[][] cases = {
                {ad, AdDetailFragment.class, AdVideoWebDetailView.class},
                {item(new AdVideoItem(), 4, "https://ads.feedservice.example/v"), AdVideoDetailFragment.class, AdVideoWebDetailView.class},
                {item(new H5VideoItem(), 9, "https://h5.feedservice.example/1"), H5VideoDetailFragment.class, H5VideoDetailView.class},
                {item(new NewsItem(), 49, "https://web.feedservice.example/1"), WebDetailFragment.class, WebDetailView.class},
        };
        for (Object[] open : cases) {
            Thread.sleep(1100);
            OpenHelper.open(host, 1000, (FeedItem) open[0]);
            OpenHelper.open(host, 1000, (FeedItem) open[0]);
            View screen = screen(host, (Class<?>) open[1]);
            assertFalse(FeedScreen.find(screen, (Class<?>) open[2]).isEmpty());
            assertNull(shadowOf(host).getNextStartedActivity());
        }

        OpenHelper.openBrowserPictures(host, new ArrayList<>(Arrays.asList("https://img.feedservice.example/1.jpg",
                "https://img.feedservice.example/2.jpg", "https://img.feedservice.example/3.jpg")), 2);
        View pictures = screen(host, BrowserPictureFragment.class);
        assertEquals(1, FeedScreen.find(pictures, PictureListView.class).size());
    }
}
