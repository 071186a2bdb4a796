package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrara.standin.StandInServer;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.ui.cells.VideoCell;
import com.raltarel.feed.ui.componets.ListPageNew;
import com.raltarel.video.VideoView;

import org.json.JSONObject;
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
public class VideoPlaybackTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    private static TextView text(View root, String text) {
        for (TextView view : FeedScreen.find(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void aListsInlineVideoPlaysInPlaceUntilThePageIsLeft() throws Exception {
        FeedModule.start();
        Activity host = Robolectric.setupActivity(Activity.class);
        ListPageNew page = new ListPageNew(host);
        host.setContentView(page);
        ChannelItem channel = new ChannelItem();
        channel.setID("20000");
        Bundle args = new Bundle();
        args.putString("channelitem", channel.toString());
        page.onCreate(args);
        VideoItem item = new VideoItem(new JSONObject().put("id", "v9").put("type", 1).put("template", 114)
                .put("title", "Harbour at dawn").put("src", "https://video.feedservice.example/v9.mp4")
                .toString());
        page.handleEvent(58202002, 1, 0, new ArrayList<FeedItem>(Arrays.asList(item)));
        FeedScreen.waitFor(() -> FeedScreen.find(page, VideoCell.class).size() == 1);
        VideoView video = FeedScreen.find(page, VideoView.class).get(0);

        text(video, "\u25b6").performClick();
        FeedScreen.waitFor(() -> text(video, "\u275a\u275a").getVisibility() == View.VISIBLE);
        assertEquals("https://video.feedservice.example/v9.mp4", video.getItem().mSrc);
        page.onUnSelected();
        assertFalse(video.isPlaying());
    }
}
