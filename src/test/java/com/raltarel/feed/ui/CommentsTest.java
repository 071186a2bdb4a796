package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elbebex.core.manager.WkSecretFactory;
import com.melrara.browser.activity.user.UserPrefs;
import com.melrara.browser.download.AccountManager;
import com.melrara.standin.StandInServer;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.FeedModule;
import com.raltarel.feed.R;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.task.CommentSubmitTask;
import com.raltarel.feed.comment.ui.cells.CommentCell;
import com.raltarel.feed.comment.ui.components.CommentEditView;
import com.raltarel.feed.comment.ui.components.VideoCommentDetailView;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.ui.componets.OpenHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    private static View openArticle(Activity host, NewsItem item) throws InterruptedException {
        Thread.sleep(1100);
        OpenHelper.open(host, 1000, item);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    /** Starts the feed module with the host's accounts, signed in. */
    private static void signedIn() {
        Application app = RuntimeEnvironment.getApplication();
        FeedModule.start();
        MsgApplication.getInstance().setAccountManager(new AccountManager(app, WkSecretFactory.getDefaultConfig().mAppId,
                WkSecretFactory.getDefaultConfig().mAESKey, WkSecretFactory.getDefaultConfig().mAESIV,
                WkSecretFactory.getDefaultConfig().mMD5Key, "all"));
        UserPrefs.setOpenId(app, "reader-1");
    }

    @Test
    public void aCommentOpensWithItsRepliesAndTakesANewReply() throws Exception {
        signedIn();
        NewsItem item = new NewsItem();
        item.setID("r-" + System.nanoTime());
        item.setURL("https://news.feedservice.example/a/r?comment=1");
        CommentItem comment = new CommentItem();
        comment.setContent("First!");
        FeedModule.Replies replies = new FeedModule.Replies();
        assertEquals(1, replies.reply(new CommentSubmitTask(replies.getName(), 58202021, item, comment)).arg1);
        Activity host = Robolectric.setupActivity(Activity.class);
        View article = openArticle(host, item);
        FeedScreen.waitFor(() -> FeedScreen.find(article, CommentCell.class).size() == 1);

        FeedScreen.click(FeedScreen.find(article, CommentCell.class).get(0));
        FeedScreen.waitFor(() -> FeedScreen.find(article, VideoCommentDetailView.class).size() == 1);
        VideoCommentDetailView detail = FeedScreen.find(article, VideoCommentDetailView.class).get(0);
        assertEquals("First!", FeedScreen.find(detail, CommentCell.class).get(0).getItem().getContent());
        detail.findViewById(R.id.feed_cmt_toolbar_input).performClick();
        CommentEditView editor = FeedScreen.find(detail, CommentEditView.class).get(0);
        FeedScreen.find(editor, EditText.class).get(0).setText("Agreed");
        FeedScreen.find(editor, TextView.class).get(1).performClick();
        assertEquals(2, FeedScreen.find(detail, CommentCell.class).size());
        FeedScreen.waitFor(() -> "Replies: 1".equals(FeedScreen.find(detail, TextView.class).get(0).getText().toString()));
    }
}
