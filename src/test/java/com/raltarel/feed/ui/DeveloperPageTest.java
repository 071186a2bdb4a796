package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.melrara.standin.StandInServer;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.ui.componets.ChannelItemView;
import com.raltarel.feed.ui.componets.FeedView;
import com.raltarel.feed.ui.componets.FragmentPage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeveloperPageTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void withTheDeveloperOptionOnTheLastChannelIsTheDeveloperPage() throws Exception {
        FeedModule.start();
        FeedConfig.enableDeveloperOption(true);
        Activity host = Robolectric.setupActivity(Activity.class);
        FeedView feed = new FeedView(host);
        host.setContentView(feed);
        feed.onCreate(new Bundle());
        feed.selectChannel();
        FeedScreen.waitFor(() -> FeedScreen.find(feed, ChannelItemView.class).size() == 3);

        List<ChannelItemView> tabs = FeedScreen.find(feed, ChannelItemView.class);
        assertEquals("Developer", tabs.get(2).getModel().getTitle());
        tabs.get(2).performClick();
        FeedScreen.waitFor(() -> FeedScreen.find(feed, FragmentPage.class).size() == 1);
        String dhid = FeedApp.getSingleton().getDHID();
        boolean shown = false;
        for (TextView text : FeedScreen.find(FeedScreen.find(feed, FragmentPage.class).get(0), TextView.class)) {
            shown |= dhid.equals(text.getText().toString());
        }
        assertTrue(shown);
    }
}
