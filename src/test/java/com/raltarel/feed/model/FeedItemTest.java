package com.raltarel.feed.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.manager.DefaultContentHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedItemTest {

    @Test
    public void anItemSurvivesItsJsonRoundTrip() {
        MsgApplication.getInstance().init(RuntimeEnvironment.getApplication(), "test");
        ExtFeedItem item = DefaultContentHandler.createItem(7, "{id:'a1', title:'Ad', url:'https://x/a1', template:108,"
                + " category:2, imgs:[{url:'https://x/1.jpg'}], comment:'3', feedTime:'2024-05-01 08:00:00',"
                + " tags:[[{text:'Sponsor'}]], video:{src:'https://x/a.mp4', dura:15000, playCnt:'12', size:1.5},"
                + " author:{name:'Brand'}, action:202, downloadUrl:'https://x/a.apk', downloadMd5:'abc',"
                + " apk:{pkg:'com.example.a', name:'A'}, attach:{btnType:'3'}, dc:{click:[{url:'https://t/c', pos:true}]}}");
        item.mChannelId = "10000";
        item.mPageNo = 2;
        item.mPos = 5;

        AdVideoItem copy = new AdVideoItem(item.toString());

        assertEquals("Ad", copy.getTitle());
        assertEquals(4, copy.getType());
        assertEquals(108, copy.getTemplate());
        assertEquals("10000", copy.mChannelId);
        assertEquals("https://x/a.mp4", copy.getVideoUrl());
        assertEquals("com.example.a", copy.getPackageName());
        assertEquals("https://x/1.jpg", copy.getPicUrl(0));
        assertEquals(2, copy.mPageNo);
        assertEquals("Sponsor", copy.getTagArray().get(0).get(0).getText());
        assertEquals("https://t/c", copy.getClickDc().get(0).getUrl());
        assertTrue(copy.getClickDc().get(0).isPos());
    }
}
