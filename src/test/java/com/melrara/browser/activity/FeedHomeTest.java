package com.melrara.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.activity.fragment.IntactFirstFragment;
import com.melrara.browser.activity.user.FeedLoginActivity;
import com.melrara.standin.StandInServer;
import com.raltarel.feed.comment.ui.cells.CommentCell;
import com.raltarel.feed.comment.ui.components.CommentEditView;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.ui.ArticleDetailFragment;
import com.raltarel.feed.ui.DetailActivity;
import com.raltarel.feed.ui.FeedScreen;
import com.raltarel.feed.ui.GalleryDetailFragment;
import com.raltarel.feed.ui.VideoDetailFragment;
import com.raltarel.feed.ui.WenDaDetailFragment;
import com.raltarel.feed.ui.cells.HotSmallVideoCell;
import com.raltarel.feed.ui.cells.LoadingCell;
import com.raltarel.feed.ui.cells.OneBigPicVideoCell;
import com.raltarel.feed.ui.cells.SmallVideoCell;
import com.raltarel.feed.ui.componets.ChannelItemView;
import com.raltarel.feed.ui.componets.DetailRecyclerView;
import com.raltarel.feed.ui.componets.PictureListView;
import com.raltarel.feed.ui.componets.WebDetailView;
import com.raltarel.video.VideoView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

/**
 * The news feed from the app's own start: on an Indian SIM the home page holds the feed,
 * and the home of other SIMs opens the video feed from its Videos entry.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedHomeTest {
    private final BrowserScreen app = new BrowserScreen();
    private BrowserActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        app.close();
    }

    /** The launcher's start on a phone with an Indian SIM, the feed's first page shown. */
    private View startOnAnIndianSim() throws InterruptedException {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("in");
        activity = app.start();
        assertTrue(app.home() instanceof IntactFirstFragment);
        View home = app.home().getView();
        FeedScreen.waitFor(() -> list(home).getAdapter().getCount() > 1);
        return home;
    }

    private static ListView list(View root) {
        return FeedScreen.find(root, ListView.class).get(0);
    }

    private static String id(ListView list, int position) {
        return ((FeedItem) list.getAdapter().getItem(position)).getID();
    }

    /** The list scrolled to the item's row, and the row. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        BrowserScreen.idle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The screen DetailActivity shows for the tapped cell, after checking the fragment it names. */
    private View open(View cell, Class<?> fragment) throws InterruptedException {
        FeedScreen.click(cell);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(fragment.getName(), intent.getStringExtra("fragment"));
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    private static TextView text(View root, String text) {
        for (TextView view : FeedScreen.find(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError(text);
    }

    private static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 10,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void theHomePageShowsTheChannelsAndCellsAndPullAndLoadMoreBringNewOnes() throws Exception {
        View home = startOnAnIndianSim();
        assertEquals("Home", FeedScreen.find(home, ChannelItemView.class).get(0).getModel().getTitle());
        assertEquals("Small videos", FeedScreen.find(home, ChannelItemView.class).get(1).getModel().getTitle());
        ListView list = list(home);
        assertEquals("Town opens its new riverside library", FeedScreen.find(row(list, 0), TextView.class).get(0).getText().toString());

        // the page's end asks for the next pages until there are no more
        FeedScreen.waitFor(() -> list.getAdapter().getCount() == 9);
        row(list, 8);
        FeedScreen.waitFor(() -> list.getAdapter().getCount() == 11 && id(list, 9).equals("n6"));
        row(list, 10);
        FeedScreen.waitFor(() -> "No more stories".equals(FeedScreen.find(FeedScreen.find(home, LoadingCell.class).get(0),
                TextView.class).get(0).getText().toString()));

        row(list, 0);
        SwipeRefreshLayout pull = FeedScreen.find(home, SwipeRefreshLayout.class).get(0);
        drag(pull, 20, 400);
        BrowserScreen.idle(1000);
        // Robolectric draws nothing: a device's draw pass tells the spinner its animation ended
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(pull.getChildAt(1));
        FeedScreen.waitFor(() -> list.getAdapter().getCount() == 16);
        assertEquals(100, ((FeedItem) list.getAdapter().getItem(4)).getType());
        assertEquals("n1", id(list, 5));
        text(home, "New stories: 4");

        // a tap on the "last read here" row pulls again, and the row moves after the new items
        row(list, 4).performClick();
        FeedScreen.waitFor(() -> list.getAdapter().getCount() == 20);
        int lastRead = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FeedItem) list.getAdapter().getItem(i)).getType() == 100) {
                assertEquals(-1, lastRead);
                lastRead = i;
            }
        }
        assertEquals(4, lastRead);
    }

    @Test
    public void anArticleAVideoAGalleryAndAQuestionOpenInTheirDetailScreens() throws Exception {
        View home = startOnAnIndianSim();
        ListView list = list(home);
        FeedScreen.waitFor(() -> list.getAdapter().getCount() == 9);

        View article = open(row(list, 0), ArticleDetailFragment.class);
        FeedScreen.waitFor(() -> FeedScreen.find(article, WebView.class).size() > 0);
        assertEquals("https://news.feedservice.example/a/n1?comment=1",
                shadowOf(FeedScreen.find(article, WebView.class).get(0)).getLastLoadedUrl());
        View video = open(row(list, 5), VideoDetailFragment.class);
        assertEquals("https://video.feedservice.example/hv1.mp4", FeedScreen.find(video, VideoView.class).get(0).getItem().mSrc);
        View gallery = open(row(list, 6), GalleryDetailFragment.class);
        text(gallery, "Spring flowers in the park");
        // the gallery's three pictures from the stand-in, swiped through
        PictureListView pictures = FeedScreen.find(gallery, PictureListView.class).get(0);
        text(pictures, "1/3");
        ViewPager pager = FeedScreen.find(pictures, ViewPager.class).get(0);
        FeedScreen.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        pager.setCurrentItem(2);
        text(pictures, "3/3");
        View question = open(row(list, 7), WenDaDetailFragment.class);
        assertEquals("https://news.feedservice.example/q/q1",
                shadowOf(FeedScreen.find(FeedScreen.find(question, WebDetailView.class).get(0), WebView.class).get(0))
                        .getLastLoadedUrl());
    }

    @Test
    public void theHotStripLeadsToTheSmallVideoGridWhoseVideosPlayInTheFullScreenPager() throws Exception {
        View home = startOnAnIndianSim();
        ListView list = list(home);
        FeedScreen.waitFor(() -> list.getAdapter().getCount() == 9);
        row(list, 8);
        FeedScreen.waitFor(() -> list.getAdapter().getCount() == 11);
        RecyclerView strip = FeedScreen.find(row(list, 8), RecyclerView.class).get(0);
        assertEquals(1, FeedScreen.find(home, HotSmallVideoCell.class).size());
        strip.getChildAt(strip.getChildCount() - 1).performClick();

        FeedScreen.waitFor(() -> FeedScreen.find(home, SmallVideoCell.class).size() == 3);
        SmallVideoCell second = FeedScreen.find(home, SmallVideoCell.class).get(1);
        assertEquals("Skateboard trick", second.getItem().getTitle());
        FeedScreen.click(second);
        View pager = Robolectric.buildActivity(DetailActivity.class, shadowOf(activity).getNextStartedActivity())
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

    @Test
    public void theVideosEntryShowsTheVideoFeedWhoseVideosPlayAfterTheMobileDataPrompt() throws Exception {
        activity = app.start();
        activity.findViewById(R.id.tv_home_video).performClick();
        BrowserScreen.idle(100);
        View videos = activity.webController.videoListFragment.getView();
        FeedScreen.waitFor(() -> FeedScreen.find(videos, OneBigPicVideoCell.class).size() == 2);

        FeedScreen.click(FeedScreen.find(videos, OneBigPicVideoCell.class).get(0));
        View detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        VideoView video = FeedScreen.find(detail, VideoView.class).get(0);
        assertEquals("https://video.feedservice.example/v1.mp4", video.getItem().mSrc);
        assertFalse(video.isPlaying());
        text(video, "10:00  12.5MB");
        text(detail, "Play anyway").performClick();
        FeedScreen.waitFor(() -> text(video, "\u275a\u275a").getVisibility() == View.VISIBLE);
        assertTrue(video.isPlaying());
        text(video, "\u275a\u275a").performClick();
        assertTrue(video.isPaused());
    }

    @Test
    public void aCommentPostedAfterSignInIsListedLikedAndDeleted() throws Exception {
        View home = startOnAnIndianSim();
        View article = open(row(list(home), 0), ArticleDetailFragment.class);
        TextView input = article.findViewById(com.raltarel.feed.R.id.feed_cmt_toolbar_input);
        FeedScreen.waitFor(() -> input.getText().toString().equals(activity.getString(com.raltarel.feed.R.string.araapp_feed_news_comment_sofa)));
        input.performClick();
        CommentEditView editor = FeedScreen.find(article, CommentEditView.class).get(0);
        FeedScreen.find(editor, EditText.class).get(0).setText("Well written");
        FeedScreen.find(editor, TextView.class).get(1).performClick();
        // not signed in: the sign-in SDK answers the app's callback activity, and the comment goes
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedLoginActivity.class.getName(), activity.getPackageManager().resolveActivity(signIn, 0).activityInfo.name);
        Robolectric.buildActivity(FeedLoginActivity.class, signIn).create();
        FeedScreen.waitFor(() -> FeedScreen.find(article, CommentCell.class).size() == 1);
        // the comment list opens; the bubble turns back to the article and to the list again
        DetailRecyclerView comments = FeedScreen.find(article, DetailRecyclerView.class).get(0);
        FeedScreen.waitFor(() -> comments.getTop() == 0);
        article.findViewById(com.raltarel.feed.R.id.feed_cmt_toolbar_bubble).performClick();
        assertEquals(((View) comments.getParent()).getHeight(), comments.getTop());
        article.findViewById(com.raltarel.feed.R.id.feed_cmt_toolbar_bubble).performClick();
        assertEquals(0, comments.getTop());

        View again = open(row(list(home), 0), ArticleDetailFragment.class);
        FeedScreen.waitFor(() -> FeedScreen.find(again, CommentCell.class).size() == 1);
        assertEquals("Well written", FeedScreen.find(again, CommentCell.class).get(0).getItem().getContent());
        FeedScreen.find(again, CommentCell.class).get(0).findViewById(com.raltarel.feed.R.id.feed_cmt_like).performClick();

        View liked = open(row(list(home), 0), ArticleDetailFragment.class);
        FeedScreen.waitFor(() -> FeedScreen.find(liked, CommentCell.class).size() == 1);
        CommentCell listed = FeedScreen.find(liked, CommentCell.class).get(0);
        assertEquals(1, listed.getItem().getLikeCount());
        TextView count = FeedScreen.find(liked.findViewById(com.raltarel.feed.R.id.feed_cmt_toolbar_bubble), TextView.class).get(0);
        FeedScreen.waitFor(() -> count.getText().toString().equals("1"));
        listed.findViewById(com.raltarel.feed.R.id.feed_cmt_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        View deleted = open(row(list(home), 0), ArticleDetailFragment.class);
        TextView none = deleted.findViewById(com.raltarel.feed.R.id.feed_cmt_toolbar_input);
        FeedScreen.waitFor(() -> none.getText().toString().equals(activity.getString(com.raltarel.feed.R.string.araapp_feed_news_comment_sofa)));
    }
}
