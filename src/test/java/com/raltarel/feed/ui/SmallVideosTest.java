package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.melrara.standin.StandInServer;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.ui.cells.SmallVideoCell;
import com.raltarel.feed.ui.componets.ChannelItemView;
import com.raltarel.feed.ui.componets.FeedView;
import com.raltarel.video.VideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmallVideosTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void aSmallVideoTappedInTheGridPlaysInTheFullScreenPager() throws Exception {
        FeedModule.start();
        Activity host = Robolectric.setupActivity(Activity.class);
        FeedView feed = new FeedView(host);
        host.setContentView(feed);
        feed.onCreate(new Bundle());
        feed.selectChannel();
        FeedScreen.waitFor(() -> FeedScreen.find(feed, ChannelItemView.class).size() == 2);

        FeedScreen.find(feed, ChannelItemView.class).get(1).performClick();
        FeedScreen.waitFor(() -> FeedScreen.find(feed, SmallVideoCell.class).size() == 3);
        SmallVideoCell second = FeedScreen.find(feed, SmallVideoCell.class).get(1);
        assertEquals("Skateboard trick", second.getItem().getTitle());

        FeedScreen.click(second);
        View pager = Robolectric.buildActivity(DetailActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        FeedScreen.waitFor(() -> playing(pager) != null);
        assertEquals("https://video.feedservice.example/s2.mp4", playing(pager).getItem().mSrc);
    }

    private static VideoView playing(View root) {
        for (VideoView video : FeedScreen.find(root, VideoView.class)) {
            if (video.isPlaying()) {
                return video;
            }
        }
        return null;
    }
}
