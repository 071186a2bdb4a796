package com.melrara.browser.view.dialog;

import static com.melrara.browser.activity.BrowserScreen.idle;
import static com.melrara.browser.activity.BrowserScreen.open;
import static com.melrara.browser.activity.BrowserScreen.tab;
import static com.melrara.browser.activity.BrowserScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elbebex.auth.stub.WkSDKResp;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.activity.BrowserActivity;
import com.melrara.browser.activity.BrowserScreen;
import com.melrara.browser.activity.bookmark.FavoriteHistoryActivity;
import com.melrara.browser.activity.download.DownloadActivity;
import com.melrara.browser.activity.privacy.PrivacyActivity;
import com.melrara.browser.activity.settings.SettingActivity;
import com.melrara.browser.activity.user.UserLoginActivity;
import com.melrara.browser.activity.user.UserPrefs;
import com.melrara.browser.activity.vpn.VPNContainerActivity;
import com.melrara.browser.database.BookmarkDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.service.VpnConnectService;
import com.melrara.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main menu sheet from the bottom bar: each cell of its grid, its user card and VPN banner, and the
 * fullscreen it turns on.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuPopupDialogTest {
    private final BrowserScreen screen = new BrowserScreen();
    private BrowserActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @After
    public void close() {
        screen.close();
        BookmarkDao.getInstance().clear();
    }

    /** Opens the menu from the bottom bar. */
    private MenuPopupDialog menu() {
        activity.findViewById(R.id.rl_bottom_bar_menu).performClick();
        idle(100);
        return (MenuPopupDialog) activity.getSupportFragmentManager().findFragmentByTag("MenuPopupDialog");
    }

    /** The grid's cell at position i (two rows of four). */
    private static View cell(MenuPopupDialog menu, int i) {
        ViewGroup row = (ViewGroup) menu.mgv_gridview.getChildAt(i / 4);
        return row.getChildAt(i % 4);
    }

    private static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_menu_item)).getText().toString();
    }

    /** Taps the menu's cell i, and returns whether the menu closed. */
    private boolean tap(int i) {
        MenuPopupDialog menu = menu();
        cell(menu, i).performClick();
        idle(300);
        if (menu.isAdded()) {
            menu.dismiss();
            return false;
        }
        return true;
    }

    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theBookmarkCellAddsAndRemovesTheCurrentPage() {
        activity = screen.start();
        // on the home page the cell is off and the menu stays
        assertFalse(tap(0));
        open("a.example");
        assertTrue(tap(0));
        assertTrue(BookmarkDao.getInstance().existsByUrl("http://a.example/"));
        assertEquals(activity.getString(R.string.menu_added_bookmark), label(cell(menu(), 0)));
        cell(menu(), 0).performClick();
        idle(300);
        assertFalse(BookmarkDao.getInstance().existsByUrl("http://a.example/"));
    }

    @Test
    public void theScreenCellsOpenTheirScreens() {
        activity = screen.start();
        tap(1);
        assertEquals(FavoriteHistoryActivity.class.getName(), started());
        tap(2);
        assertEquals(PrivacyActivity.class.getName(), started());
        tap(3);
        assertEquals(DownloadActivity.class.getName(), started());
        tap(4);
        assertEquals(SettingActivity.class.getName(), started());
        // in the private space the cell asks, then leaves it
        GlobalConfig.currentUser = "private";
        tap(2);
        confirm();
        assertFalse(GlobalConfig.isPrivacyMode());
    }

    private void confirm() {
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(BrowserActivity.class.getName());
        dialog.getView().findViewById(R.id.tv_dialog_confirm).performClick();
        idle(100); // ButterKnife takes clicks again once the main looper runs
    }

    @Test
    public void refreshReloadsThePageAndExitClosesTheApp() {
        activity = screen.start();
        assertFalse(tap(6));
        open("a.example");
        assertTrue(tap(6));
        assertEquals(1, shadowOf(view(tab())).getReloadInvocations());
        tap(7);
        confirm();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullscreenHidesTheBarsUntilItsButtonAndComesBackOnScroll() {
        activity = screen.start();
        open("a.example");
        View addressBar = activity.findViewById(R.id.address_bar);
        View exitButton = activity.findViewById(R.id.iv_web_fullscreen);
        View bottomBar = activity.findViewById(R.id.rl_bottom_bar_tab);
        FrameLayout.LayoutParams web = (FrameLayout.LayoutParams) activity.findViewById(R.id.fragment_web_container).getLayoutParams();
        tap(5);
        assertTrue(UserSettings.getInstance().isFullscreen());
        assertEquals(View.GONE, addressBar.getVisibility());
        assertEquals(View.VISIBLE, exitButton.getVisibility());
        assertEquals(0, web.bottomMargin);
        assertFalse(bottomBar.isShown());

        exitButton.performClick();
        idle(100);
        assertEquals(View.VISIBLE, addressBar.getVisibility());
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height), web.bottomMargin);
        assertTrue(bottomBar.isShown());
        // a scroll of the page goes back to fullscreen
        View page = tab().webView;
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 100, 0));
        idle(100);
        assertEquals(View.GONE, addressBar.getVisibility());

        assertEquals(activity.getString(R.string.menu_full_exit), label(cell(menu(), 5)));
        tap(5);
        assertFalse(UserSettings.getInstance().isFullscreen());
    }

    @Test
    public void theUserCardAndTheVpnBannerOpenTheirScreens() {
        activity = screen.start();
        MenuPopupDialog menu = menu();
        // the card is hidden in the channel mode every menu is in
        assertEquals(View.GONE, menu.ll_user_container.getVisibility());
        assertEquals(activity.getString(R.string.menu_user_head_text), menu.tv_user_title.getText().toString());
        menu.ll_user_container.performClick();
        // the sign-in SDK answers at the app's callback screen
        assertEquals(WkSDKResp.ACTION_RESP, shadowOf(activity).getNextStartedActivity().getAction());
        menu.dismiss();
        UserPrefs.setOpenId(activity, "open-1");
        menu = menu();
        assertEquals(activity.getString(R.string.menu_user_logined), menu.tv_user_dec.getText().toString());
        menu.ll_user_container.performClick();
        assertEquals(UserLoginActivity.class.getName(), started());
        UserPrefs.setOpenId(activity, "");
        // the VPN banner: its button connects, the rest of it opens the VPN screen
        idle(100);
        shadowOf(activity.getApplication()).clearStartedServices();
        menu.getView().findViewById(R.id.ll_vpn_start).performClick();
        idle(100);
        assertEquals(VpnConnectService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        menu.ll_vpn_container.performClick();
        idle(100);
        assertEquals(VPNContainerActivity.class.getName(), started());
    }
}
