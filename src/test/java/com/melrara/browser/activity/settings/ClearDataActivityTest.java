package com.melrara.browser.activity.settings;

import static com.melrara.browser.activity.BrowserScreen.idle;
import static com.melrara.browser.activity.BrowserScreen.loading;
import static com.melrara.browser.activity.BrowserScreen.open;
import static com.melrara.browser.activity.BrowserScreen.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, Clear browsing data: history and cookies ticked, then cleared. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataActivityTest {
    private final BrowserScreen screen = new BrowserScreen();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void historyAndCookiesAreCleared() throws Exception {
        screen.start();
        loading(tab());
        open("cookies.example");
        // the page's cookie, as the engine would store it
        CookieManager.getInstance().setCookie("http://cookies.example/", "session=1");
        for (int i = 0; i < 50 && HistoryDao.getInstance().findAll().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertFalse(HistoryDao.getInstance().findAll().isEmpty());

        ClearDataActivity clear = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        clear.mClearCookies.findViewById(R.id.rootLayout).performClick();
        // the title bar's back, title, then confirm
        clear.tbv_cleardata.getChildAt(2).performClick();
        idle(100);
        CustomDialog dialog = (CustomDialog) clear.getSupportFragmentManager().findFragmentByTag(ClearDataActivity.class.getName());
        dialog.getView().findViewById(R.id.tv_dialog_confirm).performClick();
        idle(2100);

        assertTrue(HistoryDao.getInstance().findAll().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("http://cookies.example/"));
        assertEquals(clear.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
    }
}
