package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.melrara.standin.StandInServer;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.ui.cells.NoPicCell;
import com.raltarel.feed.ui.componets.ChannelItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void theFeedScreenShowsTheChannelTabsAndThePageOfTheFirstChannel() throws Exception {
        FeedModule.start();
        final View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();

        FeedScreen.waitFor(() -> FeedScreen.find(root, NoPicCell.class).size() >= 4);
        List<ChannelItemView> tabs = FeedScreen.find(root, ChannelItemView.class);
        assertEquals(2, tabs.size());
        assertEquals("Home", tabs.get(0).getModel().getTitle());
        assertEquals("Small videos", tabs.get(1).getModel().getTitle());
        assertEquals("Town opens its new riverside library",
                FeedScreen.find(FeedScreen.find(root, NoPicCell.class).get(0), TextView.class).get(0).getText().toString());
    }
}
