/*
 * Screen for adding or editing a home shortcut card, with a URL box and a name box above a
 * three-tab pager (existing cards, bookmarks, history). Tapping a row in any tab calls
 * fragmentCallback, which copies that row into pendingState and fills both boxes. On every edit,
 * urlWatcher re-checks the boxes and turns the title bar confirm action on or off through
 * setConfirmEnabled. On confirm, confirmListener validates the input and drops the icon when the
 * domain changed. It then updates an existing card through updateRecommItem or adds a new one
 * through RecommendUtils, and closes the screen on success.
 */
package com.melrara.browser.activity.recommend;

import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.elbebex.webviewsdk.webview_compats.IURLUtil;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.bean.BookmarkItem;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.bean.HistoryItem;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.RecommendDao;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.KeyboardUtils;
import com.melrara.browser.utils.RecommendUtils;
import com.melrara.browser.utils.UrlUtils;
import com.melrara.browser.view.PagerSlidingTabStrip;
import com.melrara.browser.view.TitleBarView;
import com.melrara.framework.util.LogUtil;

import java.util.List;

public class AddRecommendActivity extends BaseActivity {

    AddedRecommendFragment addedFragment;
    BookmarkRecommendFragment bookmarkFragment;
    HistoryRecommendFragment historyFragment;
    /**
     * Scheme put into the URL box when a selection is cleared, with the cursor placed after it so
     * the user types only the rest.
     */
    private static String defaultScheme = "http://";
    /**
     * Selection state: fragmentCallback writes it and confirmListener reads it. It is created in
     * initViews, so the callbacks must not run before initViews.
     */
    private PendingRecommend pendingState = null;

    /**
     * EditText 设置文本框
     */
    @Bind(R.id.speeddial_edit_url)
    EditText et_add_recommend_url;
    @Bind(R.id.speeddial_edit_name)
    EditText et_add_recommend_name;
    @Bind(R.id.tbv_add_recommend)
    TitleBarView tbv_add_recommend;

    /**
     * ViewPager
     */
    @Bind(R.id.addfrom_pager)
    ViewPager mViewPager;

    AddRecommendAdapter pagerAdapter;

    @Bind(R.id.addspeeddial_pager_sliding_tab)
    PagerSlidingTabStrip mCustomHorizontalScrollView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_recommend;
    }

    @Override
    public void initViews() {

        // Source -1 means no tab row is selected. confirmListener then skips the domain comparison
        // and takes the add path rather than the update path.
        pendingState = new PendingRecommend();
        pendingState.source = -1;
        pendingState.item = new RecommendItem();
        pendingState.item.setIcon(null);
        pendingState.item.setIconBytes(null);


        tbv_add_recommend.setTitleBarBackListener(backListener);
        // Both boxes share one watcher, so an edit in either box re-evaluates whether confirm is
        // allowed.
        et_add_recommend_url.addTextChangedListener(urlWatcher);

        et_add_recommend_name.addTextChangedListener(urlWatcher);

        et_add_recommend_url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    StatsReporter.report("lsbr_addshotcut_edurl");
                }
            }
        });
        et_add_recommend_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    StatsReporter.report("lsbr_addshotcut_edname");
                }
            }
        });

        // All three tabs get the same callback, and the source code each passes (0, 1 or 2) tells
        // onResult how to cast the object.
        addedFragment = AddedRecommendFragment.newInstance(fragmentCallback);
        bookmarkFragment = BookmarkRecommendFragment.newInstance(fragmentCallback);
        historyFragment = HistoryRecommendFragment.newInstance(fragmentCallback);

        pagerAdapter = new AddRecommendAdapter(this, getSupportFragmentManager());


        // The adapter hands out these exact instances, so the fragments the pager shows are the
        // ones this activity refers to in onPageSelected.
        pagerAdapter.existedFragment = addedFragment;
        pagerAdapter.bookmarkFragment = bookmarkFragment;
        pagerAdapter.historyFragment = historyFragment;

        // With three pages and a limit of 3, every page stays attached once built, so
        // onPageSelected can reach each fragment's list.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        mCustomHorizontalScrollView.setViewPager(mViewPager);
        mCustomHorizontalScrollView.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size14));


        //Tab text color
        mCustomHorizontalScrollView.changeTabTextColor(0,
                R.color.favorite_history_tab_text_select, R.color.favorite_history_tab_text);
        // Tab change: reports a stats event for the chosen tab, shows only that tab's list and
        // recolors the tab labels.
        mCustomHorizontalScrollView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Position 0 is existing cards, 1 bookmarks and 2 history, matching both the
                // adapter order and the source codes used in fragmentCallback.
                if (position == 0) {
                    StatsReporter.report("lsbr_addshotcut_sclist");
                    addedFragment.mListView.setVisibility(View.VISIBLE);
                    bookmarkFragment.mListView.setVisibility(View.INVISIBLE);
                    historyFragment.mListView.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    StatsReporter.report("lsbr_addshotcut_bolist");
                    addedFragment.mListView.setVisibility(View.INVISIBLE);
                    bookmarkFragment.mListView.setVisibility(View.VISIBLE);
                    historyFragment.mListView.setVisibility(View.INVISIBLE);
                } else if (position == 2) {
                    StatsReporter.report("lsbr_addshotcut_hislist");
                    addedFragment.mListView.setVisibility(View.INVISIBLE);
                    bookmarkFragment.mListView.setVisibility(View.INVISIBLE);
                    historyFragment.mListView.setVisibility(View.VISIBLE);
                }

                mCustomHorizontalScrollView.changeTabTextColor(position,
                        R.color.favorite_history_tab_text_select, R.color.favorite_history_tab_text);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        StatsReporter.report("lsbr_addshotcut_expo");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-down of a gesture is checked, so the keyboard hides at most once per
        // tap. The event is still passed on to normal dispatch either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                KeyboardUtils.hideSoftKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击位置是否在当前输入框之外
     */
    private boolean isShouldHideInput(View v, MotionEvent ev) {
        // Only a focused EditText counts. Its rectangle is built from getLocationInWindow plus its
        // size, and true means the touch is outside it or exactly on its edge. For example, a box
        // at left 20, top 100, sized 300x50 gives right 320 and bottom 150, so a touch at (10,
        // 120) lies left of 20 and hides the keyboard.
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = v.getHeight() + top;
            int right = v.getWidth() + left;
            return !(ev.getX() > left) || !(ev.getX() < right) || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {

        // The three listener fields are set to null before the base class teardown runs.
        confirmListener = null;
        backListener = null;
        urlWatcher = null;
        super.onDestroy();
    }

    @Override
    public void onEvent(EventInfo ei) {
    }

    /**
     * Card being built, the row index it came from, and its tab source. The source is -1 when
     * nothing is selected.
     */
    final class PendingRecommend {
        RecommendItem item;
        int position;
        int source; //0:Existed, 1:bookmark, 2:history
    }

    /**
     * 推荐卡片操作回调
     */
    RecommendUtils.RecommendCallback fragmentCallback = new RecommendUtils.RecommendCallback() {
        @Override
        public void onResult(int source, int position, Object obj) {
            // Any other source code is ignored and the form is left unchanged.
            if (source == 0 || source == 1 || source == 2) {
                // A null object means the selection was removed; the existing-cards tab sends this
                // after deleting a row. The form resets to a fresh item, an empty name and the
                // bare default scheme. setConfirmEnabled(false) runs after the text changes, so it
                // is the final state even though the watcher also fired.
                if (null == obj) {
                    pendingState.source = -1;
                    pendingState.item = new RecommendItem();
                    et_add_recommend_name.setText(null);
                    et_add_recommend_url.setText(defaultScheme);
                    et_add_recommend_url.setSelection(et_add_recommend_url.getText().length());
                    setConfirmEnabled(false);
                } else {
                    // For an existing card, the stored object itself becomes the pending item, so
                    // confirming edits that card. For bookmarks and history, only url, title and
                    // icon bytes are copied into whatever pending item is current, and its other
                    // fields are kept.
                    if (source == 0) {
                        pendingState.item = null;
                        pendingState.item = (RecommendItem) obj;
                    } else if (source == 1) {
                        BookmarkItem bookmarkItem;
                        bookmarkItem = (BookmarkItem) obj;
                        pendingState.item.setUrl(bookmarkItem.getUrl());
                        pendingState.item.setTitle(bookmarkItem.getTitle());
                        pendingState.item.setIconBytes(bookmarkItem.getIconBytes());
                    } else if (source == 2) {
                        HistoryItem histItem;
                        histItem = (HistoryItem) obj;
                        pendingState.item.setUrl(histItem.getUrl());
                        pendingState.item.setTitle(histItem.getTitle());
                        pendingState.item.setIconBytes(histItem.getIconBytes());
                    }

                    pendingState.position = position;
                    pendingState.source = source;

                    // Setting the text fires urlWatcher, which enables confirm if the name is
                    // non-empty and the URL passes isUrlValid. The cursor is then moved to the end
                    // of the URL.
                    et_add_recommend_name.setText(pendingState.item.getTitle());
                    et_add_recommend_url.setText(pendingState.item.getUrl());
                    et_add_recommend_url.setSelection(et_add_recommend_url.getText().length());
                }
            }

        }
    };

    /**
     * 设置顶部确认键是否可用
     */
    private void setConfirmEnabled(boolean enabled) {
        // Enabling both recolors the confirm text and attaches confirmListener. Disabling detaches
        // the listener, so taps on a disabled confirm do nothing.
        if (enabled) {
            tbv_add_recommend.setConfirmTextColor(getResources().getColor(R.color.favorite_history_tab_strip));
            tbv_add_recommend.setTitleBarConfirmListener(confirmListener);
        } else {
            tbv_add_recommend.setConfirmTextColor(getResources().getColor(R.color.menu_text_disable_color));
            tbv_add_recommend.setTitleBarConfirmListener(null);
        }
    }

    /**
     * 顶部确认执行的方法
     */
    private TitleBarView.OnTitleBarConfirmListener confirmListener
            = new TitleBarView.OnTitleBarConfirmListener() {
        // Checks run in order: an empty or whitespace-only name shows result -2, then an invalid
        // URL shows -3. The pending item is only modified after both pass.
        @Override
        public void onConfirmClick() {
            //判断name和URL的值不能为空
            if (et_add_recommend_name == null
                    || et_add_recommend_name.getText() == null
                    || et_add_recommend_name.getText().length() <= 0
                    || TextUtils.isEmpty(et_add_recommend_name.getText().toString().trim())) {
                RecommendUtils.showRecommendAddResult(getApplicationContext(), -2);
                return;
            }
            if (!isUrlValid()) {
                RecommendUtils.showRecommendAddResult(getApplicationContext(), -3);
                return;
            }
            pendingState.item.setTitle(et_add_recommend_name.getText().toString());

            // Spaces are stripped from the stored URL, but the domain comparison below uses the
            // unstripped box text.
            String tmpUrl = et_add_recommend_url.getText().toString().replace(" ", "");
            // 如果不是同域名，则清除原有图标
            if (pendingState.source >= 0 && pendingState.source <= 2) {
                // For a card that came from a tab, the old URL is compared with the typed one. If
                // they are not the same domain, or the comparison throws, icon and icon bytes are
                // cleared so a stale icon is not kept.
                boolean sameDomain = false;
                try {
                    sameDomain = UrlUtils.isSameDomain(pendingState.item.getUrl(), et_add_recommend_url.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!sameDomain) {
                    pendingState.item.setIcon(null);
                    pendingState.item.setIconBytes(null);
                }
            }
            pendingState.item.setUrl(tmpUrl);
            // The existing-cards tab lists only items whose canDelete is non-zero, so this value
            // makes the saved card appear there.
            pendingState.item.setCanDelete(1);
            int result;
            // Source 0 goes to updateRecommItem. Every other source, including -1 for a manually
            // typed card, goes to RecommendUtils.addRecommendItem.
            if (pendingState.source == 0) { //Existed来源，仅调用数据库update方法
                result = updateRecommItem(pendingState.item);
            } else { //其他来源，调用RecommendUtils.addRecommendItem方法

                result = RecommendUtils.addRecommendItem(pendingState.item);
            }
            RecommendUtils.showRecommendAddResult(getApplicationContext(), result);
            // Result 1 is success: the screen closes, and if the stored card count is then 45 or
            // more, result -1 is shown as well.
            if (result == 1) {
                onBackPressed();
                int existItem = RecommendDao.getInstance().findAll().size();
                if (existItem >= 45) {
                    RecommendUtils.showRecommendAddResult(getApplicationContext(), -1);
                }
            }

        }
    };

    /**
     * 顶部返回执行的方法
     */
    private TitleBarView.OnTitleBarBackListener backListener = new TitleBarView.OnTitleBarBackListener() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }
    };

    /**
     * EditText监听，控制确认键是否可以编辑
     */
    private TextWatcher urlWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Confirm is enabled only when the name box is non-empty and isUrlValid passes. The name
        // is not trimmed here, so a spaces-only name enables confirm but onConfirmClick rejects it
        // with -2. An exception is logged and leaves the previous confirm state.
        public void afterTextChanged(Editable s) {
            try {
                if (et_add_recommend_name != null
                        && (et_add_recommend_name == null || !TextUtils.isEmpty(et_add_recommend_name.getText().toString()))) {
                    if (!isUrlValid()) {
                        setConfirmEnabled(false);
                        return;
                    }
                    setConfirmEnabled(true);
                } else {
                    setConfirmEnabled(false);
                }

            } catch (Exception ex) {
                LogUtil.logException(ex);
            }
        }
    };

    /**
     * 判断url是否可用
     */
    private boolean isUrlValid() {
        if (et_add_recommend_url != null
                && !TextUtils.isEmpty(et_add_recommend_url.getText().toString())
                && !et_add_recommend_url.getText().toString().equals("http://")
                && !et_add_recommend_url.getText().toString().equals("https://")) {
            String url = et_add_recommend_url.getText().toString();
            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
                url = "http://" + et_add_recommend_url.getText().toString();
            }

            if (!UrlUtils.extractHost(url).isEmpty() && !UrlUtils.extractHost(url).equals("")) {
                return IURLUtil.isValidUrl(url);
            }
        }
        return false;
    }

    /**
     * 保存到自己的 DAO。注意：如果已经存在相同卡片，则不保存
     */
    private int updateRecommItem(RecommendItem item) {
        // Scans all stored cards for one with the same URL and title. If one is found nothing is
        // written and 0 is returned, so saving an edited card with unchanged title and URL gives
        // 0.
        int result;
        int speedIdx = -1;
        List<RecommendItem> all_items = RecommendDao.getInstance().findAll();
        for (int i = 0; i < all_items.size(); i++) {
            RecommendItem dbItem = all_items.get(i);
            if (dbItem != null
                    && dbItem.getUrl().equals(item.getUrl())
                    && dbItem.getTitle().equals(item.getTitle())) {
                speedIdx = i;
                break;
            }
        }
        // On no match, RecommendDao.update writes the item. A result of 1 posts the
        // speed-dial-changed event, which makes the existing-cards tab reload.
        if (speedIdx < 0) { //不存在，进行添加
            result = RecommendDao.getInstance().update(item);
            if (result == 1) { //插入主页卡片
                EventPoster.postEvent(EventConstants.EVT_HOME_SPEEDDIAL_CHANGED, null, null, null);
            }
        } else {
            result = 0;
        }
        return result;

    }

}
