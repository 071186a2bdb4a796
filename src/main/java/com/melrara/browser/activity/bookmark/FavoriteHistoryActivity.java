/*
 * Hosts a two-tab pager with favorites at index 0 and history at index 1. Both page fragments are
 * built once in onCreate and handed to HistoryFavoriteAdapter. The activity keeps them so that its
 * listeners can reach their views and adapters directly. Page changes switch which list, delete
 * button and bottom bar are visible. Each click handler acts only when the current tab owns its
 * button. Touches outside a focused EditText hide the keyboard, and activity results are forwarded
 * to the favorites page.
 */
package com.melrara.browser.activity.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.api.AppContextHolder;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.KeyboardUtils;
import com.melrara.browser.view.PagerSlidingTabStrip;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.framework.util.ToastUtils;

/**
 * The activity setup lives in onCreate, not initViews, because it must create the pages after the
 * base class has bound the views.
 */
public class FavoriteHistoryActivity extends BaseActivity {

    @Bind(R.id.pager_sliding_tab)
    PagerSlidingTabStrip mCustomHorizontalScrollView;

    @Bind(R.id.pager)
    ViewPager mViewPager;

    @Bind(R.id.afh_history_delete)
    RelativeLayout mDeleteHistory;

    /**
     * This view is passed to the favorites page, which uses it as its bottom bar.
     */
    @Bind(R.id.favorite_bottom)
    LinearLayout mFavoriteBottom;

    /**
     * The container around the bottom bar. It is hidden on the history tab and shown again on the
     * favorites tab while selection mode is on.
     */
    @Bind(R.id.afh_bottom)
    FrameLayout mBottomParent;

    BrowserFavoritePage favoritePage;
    BrowserHistoryPage historyPage;

    private HistoryFavoriteAdapter pagerAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_favorite_history;
    }

    /**
     * Left empty because all setup happens in onCreate after super.onCreate.
     */
    @Override
    public final void initViews() {
    }

    //    在onCreate初始化页面
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate. The bound views used below are only touched after that call. The
        // pages of a recreated screen are not restored: the pager shows the two made below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(null);

        // Only the favorites page needs the bottom bar views, so only it receives them.
        favoritePage = new BrowserFavoritePage(mFavoriteBottom, mBottomParent);
        historyPage = new BrowserHistoryPage();
        // The constructor takes the history page first, but the adapter still places favorites at
        // index 0.
        pagerAdapter = new HistoryFavoriteAdapter(getApplicationContext(), getSupportFragmentManager(), historyPage, favoritePage);

        mViewPager.setAdapter(pagerAdapter);
        mCustomHorizontalScrollView.setViewPager(mViewPager);
        mCustomHorizontalScrollView.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size16));
        // Highlights tab 0 at start to match the pager's initial page.
        mCustomHorizontalScrollView.changeTabTextColor(0, R.color.favorite_history_tab_text_select,
                R.color.favorite_history_tab_text);

        mCustomHorizontalScrollView.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Switching to favorites hides the history list and its delete-all button.
                        // The bottom bar comes back only if the favorites adapter is still in
                        // selection mode.
                        if (position == 0) {
                            if (historyPage.mHistoryListView != null) {
                                historyPage.mHistoryListView.setVisibility(View.INVISIBLE);
                            }
                            if (favoritePage.mFavorites != null) {
                                favoritePage.mFavorites.setVisibility(View.VISIBLE);
                            }
                            if (mDeleteHistory != null) {
                                mDeleteHistory.setVisibility(View.INVISIBLE);
                            }
                            if (favoritePage.adapter.selectionMode && mBottomParent != null) {
                                mBottomParent.setVisibility(View.VISIBLE);
                            }

                        } else if (position == 1) {
                            if (historyPage.mHistoryListView != null) {
                                historyPage.mHistoryListView.setVisibility(View.VISIBLE);
                            }
                            // Every time the history tab is selected, all date groups are expanded
                            // again.
                            historyPage.expandAllGroups();
                            if (favoritePage.mFavorites != null) {
                                favoritePage.mFavorites.setVisibility(View.INVISIBLE);
                            }
                            if (mDeleteHistory != null) {
                                mDeleteHistory.setVisibility(View.VISIBLE);
                            }
                            // GONE rather than INVISIBLE, so the hidden bar takes no layout space
                            // on the history tab.
                            if (favoritePage.adapter.selectionMode && mBottomParent != null) {
                                mBottomParent.setVisibility(View.GONE);
                            }
                        }

                        // Recolors the tabs so that only the selected position uses the highlight
                        // color.
                        mCustomHorizontalScrollView.changeTabTextColor(position, R.color.favorite_history_tab_text_select,
                                R.color.favorite_history_tab_text);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                }
        );
    }

    @OnClick(
            {R.id.favorite_bottom_delete, R.id.favorite_bottom_done,
                    R.id.afh_history_delete, R.id.afh_back_img})
    public void onClick(View view) {
        // Each case checks the current page, so a button acts only while its own tab is showing.
        int currentItem = mViewPager.getCurrentItem();
        switch (view.getId()) {
            case R.id.favorite_bottom_done:
                if (currentItem == 0) {
                    // leave the favorite edit state and reset the bottom bar
                    favoritePage.maskView.setVisibility(View.GONE);
                    favoritePage.adapter.selectionMode = false;
                    favoritePage.adapter.notifyDataSetChanged();
                    // The selection is cleared after the adapter is notified. The delete label
                    // then returns to its plain text and disabled color, and the bar is hidden.
                    favoritePage.adapter.selectedUrls.clear();
                    ((TextView) favoritePage.bottomBar.findViewById(R.id.favorite_bottom_delete)).setText(R.string.base_delete);
                    ((TextView) favoritePage.bottomBar.findViewById(R.id.favorite_bottom_delete))
                            .setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context,
                                    R.color.favorite_history_favorite_delete_disable_color));
                    favoritePage.bottomBar.setVisibility(View.GONE);
                }
                break;
            case R.id.favorite_bottom_delete:
                if (currentItem == 0) {
                    // The confirm dialog opens only when selection mode is on and at least one URL
                    // is selected. BatchDeleteConfirmListener handles the confirm. Cancelling
                    // passes null, so the dialog just closes.
                    if (favoritePage.adapter.selectionMode && favoritePage.adapter.selectedUrls.size() > 0) {
                        new CustomDialog.Builder(favoritePage.getContext())
                                .setTitle(R.string.favorite_history_delete_selected_confirm)
                                .setConfirmButton(R.string.base_ok, new BatchDeleteConfirmListener(favoritePage))
                                .setGravity(Gravity.CENTER)
                                .setCanceledOnTouchOutside(false)
                                .setCancleButton(R.string.base_cancel, null)
                                .create()
                                .show();
                    }
                }
                break;
            case R.id.afh_history_delete:
                if (currentItem == 1) {
                    // Loads every history row only to test whether any exist. An empty history
                    // shows a toast and opens no dialog.
                    if (HistoryDao.getInstance().findAll().size() <= 0) {
                        ToastUtils.show(historyPage.getContext(), R.string.favorite_history_history_empty);
                        return;
                    }
                    new CustomDialog.Builder(historyPage.getContext())
                            .setTitle(R.string.favorite_history_delete_all_confirm)
                            .setConfirmButton(R.string.base_ok, new ClearHistoryConfirmListener(historyPage))
                            .setCancleButton(R.string.base_cancel, null)
                            .setGravity(Gravity.CENTER)
                            .setCanceledOnTouchOutside(false)
                            .create()
                            .show();
                    // The stat is reported when the dialog is shown, whether or not the user then
                    // confirms.
                    StatsReporter.report("lsbr_mh_dlhistory");
                }
                break;
            case R.id.afh_back_img:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Works only on ACTION_DOWN, so one gesture runs the check once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            boolean isShouldHideInput = (v != null && v instanceof EditText);
            if (isShouldHideInput) {
                int[] location = {0, 0};
                v.getLocationInWindow(location);
                // Builds the focused EditText's bounds in window coordinates. The strict
                // comparisons count touches on the edge as outside. For example, with left 100 and
                // width 200, a touch at x=300 hides the keyboard.
                int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
                if (event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom) {
                    // 点击EditText区域
                    isShouldHideInput = false;
                }
            }

            if (isShouldHideInput) {
                KeyboardUtils.hideSoftKeyboard(v);
                // After the keyboard is hidden, focus moves to the EditText's parent so the field
                // loses focus and its cursor.
                View parentView = (View) v.getParent();
                parentView.setFocusable(true);
                parentView.setFocusableInTouchMode(true);
                parentView.requestFocus();
            }
        }
        // The event is still dispatched normally, so the tapped view gets the touch as well.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, to the favorites page.
        favoritePage.onActivityResult(requestCode, resultCode, data);
    }
}
