package com.raltarel.feed.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.view.CustomFeedView;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the feed screens' tests: wait for the module's tasks, find views by type. */
public class FeedScreen {

    /** The app from its launcher start, then the home page's Videos entry: the video tab's feed. */
    public static CustomFeedView videoTab(BrowserScreen app) {
        app.start();
        app.home().getView().findViewById(R.id.tv_home_video).performClick();
        return find(app.home().getActivity().getWindow().getDecorView(), CustomFeedView.class).get(0);
    }

    /** Scrolls the feed's list to the item at position, as a swipe would, and returns its cell. */
    public static <T> T scrollTo(View feed, int position, Class<T> cell) throws InterruptedException {
        waitFor(() -> find(feed, ListView.class).size() == 1 && find(feed, ListView.class).get(0).getCount() > position);
        find(feed, ListView.class).get(0).setSelection(position);
        waitFor(() -> find(feed, cell).size() == 1);
        return find(feed, cell).get(0);
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper (its clock as the real one), while the module's tasks run on their threads, until the condition holds. */
    public static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(condition.holds());
    }

    /** Taps the view a second after any earlier tap of any test (feed items open at most once a second). */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(1100);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of the type in the tree, in drawing order. */
    public static <T> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
