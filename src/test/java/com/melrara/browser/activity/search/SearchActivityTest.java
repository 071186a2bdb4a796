package com.melrara.browser.activity.search;

import static com.melrara.browser.activity.BrowserScreen.idle;
import static com.melrara.browser.activity.BrowserScreen.tab;
import static com.melrara.browser.activity.BrowserScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserActivity;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.database.InputRecentDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The search screen from the home page's search bar: live suggestions from the chosen
 * engine (the stand-in server answers them), recent inputs, the engine chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final BrowserScreen screen = new BrowserScreen();
    private SearchActivity search;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        screen.close();
        InputRecentDao.getInstance().clear();
    }

    /** Starts the app and taps the home page's search bar. */
    private SearchActivity openSearch() {
        BrowserActivity browser = screen.start();
        browser.findViewById(R.id.layout_search).performClick();
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        idle(300);
        return search;
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String row(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.tv_suggestion_item)).getText().toString();
    }

    @Test
    public void theEmptyScreensButtonCancels() {
        openSearch();
        TextView action = search.tv_search_action;
        assertEquals(search.getString(R.string.base_cancel), action.getText().toString());
        action.performClick();
        idle(100);
        assertTrue(search.isFinishing());
    }

    @Test
    public void aSuggestionOfTheTypedTextOpensItsSearchInTheTab() throws Exception {
        openSearch();
        search.et_search.setText("robolectric s");
        RecyclerView suggestions = search.rv_search_suggest;
        waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        idle(100);
        assertEquals("robolectric shadows", row(suggestions, 0));
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(search.isFinishing());
        idle(100);
        assertEquals("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=robolectric+shadows", shadowOf(view(tab())).getLastLoadedUrl());
    }

    @Test
    public void inputsAreKeptNewestFirstUnlessIncognitoAndDeletedAll() throws Exception {
        openSearch();
        enter("first query");
        openSearchAgain();
        enter("example.org");
        assertEquals("http://example.org/", shadowOf(view(tab())).getLastLoadedUrl());
        UserSettings.getInstance().putBoolean("incognito", true);
        openSearchAgain();
        enter("secret query");
        UserSettings.getInstance().putBoolean("incognito", false);

        openSearchAgain();
        RecyclerView recent = (RecyclerView) search.findViewById(R.id.rv_recent);
        waitFor(() -> recent.getAdapter().getItemCount() == 2);
        idle(100);
        assertEquals("example.org", row(recent, 0));
        assertEquals("first query", row(recent, 1));
        // the first tap shows the button's warning, the second deletes
        View delete = search.findViewById(R.id.input_history_delete);
        delete.performClick();
        idle(300);
        assertEquals(2, recent.getAdapter().getItemCount());
        delete.performClick();
        waitFor(() -> recent.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, search.findViewById(R.id.layout_recent_title).getVisibility());
        assertEquals(0, InputRecentDao.getInstance().queryAll().size());
    }

    private void openSearchAgain() {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle(300);
    }

    /** Types text and sends it from the keyboard. */
    private void enter(String text) {
        EditText input = search.et_search;
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(search.isFinishing());
        idle(100);
    }

    @Test
    public void theChosenEngineSuggestsAndSearches() throws Exception {
        openSearch();
        search.findViewById(R.id.fl_search_icon).performClick();
        idle(100);
        CustomDialog chooser = (CustomDialog) search.getSupportFragmentManager().findFragmentByTag(SearchActivity.class.getName());
        RecyclerView engines = (RecyclerView) chooser.getView().findViewById(R.id.rv_dialog);
        idle(100);
        assertEquals(3, engines.getAdapter().getItemCount());
        engines.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        assertEquals("Baidu", UserSettings.getInstance().getSearch());

        search.et_search.setText("weather");
        RecyclerView suggestions = search.rv_search_suggest;
        waitFor(() -> suggestions.getAdapter().getItemCount() == 3);
        enter("weather radar");
        assertEquals("https://m.baidu.com/s?word=weather+radar", shadowOf(view(tab())).getLastLoadedUrl());
    }
}
