package com.raltarel.feed.comment.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melrara.standin.StandInServer;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.model.NewsItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentTasksTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void aSubmittedCommentIsThenListedAndCounted() throws Exception {
        FeedModule.start();
        FeedModule.Replies replies = new FeedModule.Replies();
        NewsItem item = new NewsItem();
        item.setID("n-" + System.nanoTime());
        CommentItem comment = new CommentItem();
        comment.setContent("Good to know");

        assertEquals(1, replies.reply(new CommentSubmitTask(replies.getName(), 58202021, item, comment)).arg1);

        List<CommentItem> listed = (List<CommentItem>) replies.reply(new CommentListTask(replies.getName(), 58202004, item, 1)).obj;
        assertEquals(1, listed.size());
        assertEquals("Good to know", listed.get(0).getContent());
        assertTrue(listed.get(0).isSelf());
        assertEquals(1, replies.reply(new CommentCountTask(replies.getName(), 58202019, item)).arg1);
    }
}
