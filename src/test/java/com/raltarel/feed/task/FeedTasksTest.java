package com.raltarel.feed.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.melrara.standin.StandInServer;
import com.raltarel.core.BLFile;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.NewsItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTasksTest {
    private FeedModule.Replies replies;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    /** The feed module as BrowserApp's start registers and starts it. */
    @Before
    public void start() {
        replies = new FeedModule.Replies();
    }

    private FeedListTask page(int pageNo) {
        return new FeedListTask(replies.getName(), 58202002, 1, "10000", pageNo, "icon", "auto");
    }

    @Test
    public void channelsAndAPageOfItemsComeBackAsModelItems() throws Exception {
        Message channels = replies.reply(new FeedChannelTask(replies.getName(), 58202001, 1, false));
        assertEquals(58202001, channels.what);
        List<ChannelItem> channelList = (List<ChannelItem>) channels.obj;
        assertEquals("10000", channelList.get(0).getID());
        assertEquals(ChannelItem.TYPE_SMALL_VIDEO, channelList.get(1).getType());

        Message page = replies.reply(page(1));
        assertEquals(1, page.arg1);
        List<FeedItem> items = (List<FeedItem>) page.obj;
        assertEquals(4, items.size());
        NewsItem first = (NewsItem) items.get(0);
        assertEquals("n1", first.getID());
        assertEquals("10000", first.mChannelId);
        assertEquals(1, first.mPageNo);
        assertTrue(first.getPvId().length() > 0);
        assertEquals("n5", ((List<FeedItem>) replies.reply(page(2)).obj).get(0).getID());
    }

    @Test
    public void pageZeroComesFromTheCacheFileAndPageOneFromTheServerOnceItExpired() throws Exception {
        File cache = new File(FeedApp.getFeedDir(), "1_10000.json");
        cache.delete();
        assertNull(replies.reply(page(0)).obj);

        replies.reply(page(1));
        String cached = new String(BLFile.readFile(cache.getPath()), "UTF-8").replace("Town opens", "Cached: town opens");
        BLFile.writeFile(cache, cached.getBytes("UTF-8"));
        cache.setLastModified(System.currentTimeMillis() - FeedApp.getSingleton().getCacheExpired());
        assertEquals("Cached: town opens its new riverside library", ((List<FeedItem>) replies.reply(page(0)).obj).get(0).getTitle());

        assertEquals("Town opens its new riverside library", ((List<FeedItem>) replies.reply(page(1)).obj).get(0).getTitle());
        assertTrue(System.currentTimeMillis() - cache.lastModified() < FeedApp.getSingleton().getCacheExpired());
        assertTrue(new String(BLFile.readFile(cache.getPath()), "UTF-8").contains("Town opens"));
    }
}
