/*
 * Shows the open tabs as horizontally paged cards in a RecyclerViewPager, with a delete-all
 * button, an add button and toggles between incognito and default mode. initView builds the
 * adapter, swipe helper and TabPreviewAnimator, then refreshLayout sizes the cards and pager
 * padding from the animator's measurements. openSwitcher captures a thumbnail of the current page,
 * loads the tab list and calls animateHide; closing or selecting a tab calls animateShow, and the
 * animator's callbacks finish the switch. addTab, closeSwitcher and onTabSelect do nothing while
 * animatorHelper.animating is set, so they cannot start a second transition over a running one.
 */
package com.melrara.browser.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.api.utils.ViewUtils;
import com.melrara.browser.R;
import com.melrara.browser.activity.tab.ScrollSpeedLinearLayoutManger;
import com.melrara.browser.activity.tab.TabBaseFragment;
import com.melrara.browser.activity.tab.TabCardAdapter;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.activity.tab.TabPreviewAnimator;
import com.melrara.browser.activity.tab.TabTouchHelperCallback;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.view.RemindDeleteButton;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

/**
 * Card-style tab switcher. It receives onShown and onHidden from animatorHelper because
 * refreshLayout registers this fragment as its listener.
 */
public class TabCardFragment extends TabBaseFragment implements TabPreviewAnimator.AnimationCallback {

    @Bind(R.id.rdb_tab_delete)
    RemindDeleteButton rdb_tab_delete;

    @Bind(R.id.rl_tab_root)
    RelativeLayout rl_tab_root;

    @Bind(R.id.colorView)
    View colorView;

    @Bind(R.id.ll_tab_title)
    LinearLayout ll_tab_title;

    @Bind(R.id.ll_tab_ignore_mode)
    LinearLayout ll_tab_ignore_mode;

    @Bind(R.id.ll_tab_default_mode)
    LinearLayout ll_tab_default_mode;

    @Bind(R.id.recycleViewPager)
    RecyclerViewPager recyclerViewPager;

    @Bind(R.id.rl_tab_add)
    RelativeLayout rl_tab_add;

    @Bind(R.id.tv_ignore_dec)
    TextView tv_ignore_dec;

    /**
     * Created in initView around the page container; refreshLayout reads it, so it must exist
     * before the first refreshLayout call.
     */
    private TabPreviewAnimator animatorHelper;

    /**
     * Not a tab position: refreshLayout fills it from animatorHelper.centerX and passes it as the
     * first item-size argument to the adapter.
     */
    private int currentIndex;

    /**
     * Filled from animatorHelper.centerY in refreshLayout and passed as the second item-size
     * argument to the adapter.
     */
    private int scrollOffset = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_tab;
    }

    /**
     * Stores the incognito flag first, so the isIncognito read further down already reflects the
     * new mode. The animated path grows a colour overlay and recolours the root when it ends; the
     * plain path sets the root colour at once.
     */
    private void applyTabMode(TabMode mode, boolean animate) {
        UserSettings.getInstance().setIncognito(mode == TabMode.INGORE);
        if (animate) {
            final int color = mode == TabMode.INGORE ? getResources().getColor(R.color.tab_mode_ignore_bg) : getResources().getColor(R.color.tab_mode_default_bg);
            colorView.setBackgroundColor(color);
            int[] location = new int[2];
            ll_tab_ignore_mode.getLocationOnScreen(location);
            AnimatorSet animSet = new AnimatorSet();

            // The overlay grows from the incognito toggle's on-screen position in both modes,
            // scaling on both axes from 0 to 1 over 250 ms.
            colorView.setPivotY(location[1]);
            colorView.setPivotX(location[0]);
            final ObjectAnimator scaleX = ObjectAnimator.ofFloat(colorView, "scaleX", 0.0f, 1.0f);
            final ObjectAnimator scaleY = ObjectAnimator.ofFloat(colorView, "scaleY", 0.0f, 1.0f);
            animSet.setDuration(250);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.play(scaleX).with(scaleY);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The root takes the new colour only after the reveal ends, so the old colour
                    // stays behind the growing overlay until then.
                    rl_tab_root.setBackgroundColor(color);
                    rl_tab_root.clearAnimation();
                }
            });
            animSet.start();
            // Only the animated path touches the adapter, and only once tabManager is set; the
            // cast relies on initView having installed a TabCardAdapter.
            if (tabManager != null) {
                ((TabCardAdapter) adapter).updateCloseButtons(recyclerViewPager);
            }
        } else {
            rl_tab_root.setBackgroundColor(mode == TabMode.DEFAULT ? getResources().getColor(R.color.tab_mode_default_bg) : getResources().getColor(R.color.tab_mode_ignore_bg));
        }
        // Child 0 of each toggle is enabled, and child 1 shown, only for the active mode, so just
        // one toggle looks selected; tv_ignore_dec is visible only in incognito.
        final boolean isIncognito = UserSettings.getInstance().isIncognito();
        ViewUtils.setEnabledRecursive(ll_tab_ignore_mode.getChildAt(0), isIncognito);
        ViewUtils.setEnabledRecursive(ll_tab_default_mode.getChildAt(0), !isIncognito);
        ll_tab_ignore_mode.getChildAt(1).setVisibility(isIncognito ? View.VISIBLE : View.INVISIBLE);
        ll_tab_default_mode.getChildAt(1).setVisibility(!isIncognito ? View.VISIBLE : View.INVISIBLE);
        tv_ignore_dec.setVisibility(!isIncognito ? View.GONE : View.VISIBLE);
    }

    /**
     * Re-measures the switcher for the current orientation: the title sits 10dp from the top in
     * landscape and 30dp in portrait, then the animator recomputes its size and hands the values
     * to the adapter. Called from initView, openSwitcher and after a configuration change.
     */
    private void refreshLayout() {
        ((RelativeLayout.LayoutParams) ll_tab_title.getLayoutParams()).topMargin = ScreenUtils.isLandscape(getActivity()) ? ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.dp_10) : ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.dp_30);
        ll_tab_title.requestLayout();
        animatorHelper.updateSize();
        animatorHelper.listener = this;
        currentIndex = animatorHelper.centerX;
        scrollOffset = animatorHelper.centerY;
        ((TabCardAdapter) adapter).setItemSize(currentIndex, scrollOffset);
        // The cast drops any fraction of the offset. Vertical padding is a sixth of the screen
        // height, so a 1920 px screen gives 320 px above and below the cards.
        int extraSpace = (int) (TabPreviewAnimator.getInitialOffset());
        recyclerViewPager.setPadding(extraSpace, ScreenUtils.getScreenHeight() / 6, extraSpace, ScreenUtils.getScreenHeight() / 6);
    }

    @Override
    public final void initView(View parentView) {
        super.initView(parentView);
        // Order matters: the animator and the adapter must both exist before refreshLayout at the
        // end, which reads the first and casts the second.
        animatorHelper = new TabPreviewAnimator(getActivity(), container);
        rdb_tab_delete.setOnRemindDeleteListener(new RemindDeleteButton.OnRemindDeleteListener() {
            @Override
            public final void onClick() {
                closeAllTabs();
            }
        });
        // Called without animation here because the adapter is not created yet, and only the
        // animated path touches it.
        applyTabMode(UserSettings.getInstance().isIncognito() ? TabMode.INGORE : TabMode.DEFAULT, false);

        ScrollSpeedLinearLayoutManger linearLayoutManager = new ScrollSpeedLinearLayoutManger(getContext());
        // The scroll speed factor scales with screen density; at density 3 it is 30.3.
        linearLayoutManager.speedFactor = linearLayoutManager.context.getResources().getDisplayMetrics().density * 10.1f;
        recyclerViewPager.setLayoutManager(linearLayoutManager);
        adapter = new TabCardAdapter(getContext());
        adapter.setListener(this);
        recyclerViewPager.setAdapter(adapter);

        // Swipe gestures on the cards go through TabTouchHelperCallback, which wraps the same
        // adapter that the pager shows.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new TabTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerViewPager);

        refreshLayout();
    }

    @Override
    public void onEvent(EventInfo event) {
        super.onEvent(event);
        switch (event.getId()) {
            case EventConstants.EVT_FUNCTION_GO_TAB:
                // Only source value 0 opens the card switcher; TabListFragment reacts to source 1
                // instead.
                if (event.getObj() != null && event.getObj() instanceof Integer) {
                    int from = (int) event.getObj();
                    if (from == 0) {
                        openSwitcher();
                    }
                }
                break;
            case EventConstants.EVT_FUNCTION_TAB_CAPTURE:
                // The container is looked up from the activity on first need, so a capture event
                // can arrive before it has been set.
                if (container == null) {
                    container = (FrameLayout) getActivity().findViewById(R.id.layout_container);
                }
                byte[] bitmap = TabManager.captureThumbnail(container);
                //刷新当前tab对应的截屏
                tabManager.getCurrentTab().thumbnailBytes = bitmap;
                break;
        }
    }

    @Override
    public final void addTab() {

        // Ignored while a preview transition runs, and refused with a toast once the tab manager
        // reports the limit.
        if (animatorHelper.animating) {
            LogUtil.logDebug("TabAnimatorHelper is Running can not addNewTab", new Object[0]);
            return;
        }

        if (tabManager.isTabLimitReached()) {
            ToastUtils.show(AppContextHolder.getInstance().context, R.string.msg_tab_max_window_limit);
            return;
        }

        // The page container is made visible and reset to full scale before the base class adds
        // the tab, so the new tab's page shows at normal size whatever scale and visibility the
        // preview animation left on it.
        container.setVisibility(View.VISIBLE);
        container.setScaleX(1.0f);
        container.setScaleY(1.0f);

        super.addTab();
    }

    @Override
    public final void closeSwitcher() {
        // Posts the tab-switch event and animates back to the current page; ignored while a
        // transition is running.
        if (!animatorHelper.animating) {
            EventPoster.postEvent(EventConstants.EVT_FUNCTION_TAB_SWITCH, null, null, null);
            animatorHelper.animateShow(false);
        }
    }

    @Override
    public final void onTabSelect(int position) {
        super.onTabSelect(position);
        // Scrolls to the tapped card and passes true to animateShow only when it differs from the
        // centred one: with card 2 centred, tapping card 4 passes true, tapping card 2 passes
        // false.
        if (!animatorHelper.animating) {
            recyclerViewPager.smoothScrollToPosition(position);
            animatorHelper.animateShow(position != recyclerViewPager.getCurrentPosition());
        }
    }

    @Override
    public final void openSwitcher() {
        // Order: show the fragment, re-measure, capture the current page so its card holds the
        // latest picture, load the tabs and jump to the current one, then start the hide
        // animation.
        super.openSwitcher();

        super.showFragment();
        refreshLayout();

        byte[] bitmap = TabManager.captureThumbnail(container);
        //刷新当前tab对应的截屏
        tabManager.getCurrentTab().thumbnailBytes = bitmap;
        adapter.setTabs(tabManager.tabs);
        recyclerViewPager.scrollToPosition(tabManager.currentIndex);
        animatorHelper.animateHide();
    }

    @Override
    public final void onHidden() {
        // Removes the page fragments behind the switcher, then fades in the close button and title
        // of the centred card over 250 ms.
        closeFragments(IntactFirstFragment.class.getName(), WebFragment.class.getName(), MinHomeFragment.class.getName());
        int currentIndex = recyclerViewPager.getCurrentPosition();
        RecyclerView.ViewHolder viewHolder = recyclerViewPager.findViewHolderForAdapterPosition(currentIndex);
        // A card that is not bound yet gives null, which fails instanceof, so no fade runs in that
        // case.
        if (viewHolder instanceof TabCardAdapter.TabItemViewHolder) {
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(((TabCardAdapter.TabItemViewHolder) viewHolder).fl_tab_close, "alpha", 0.0f, 1.0f);
            alpha1.setDuration(250).start();
            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(((TabCardAdapter.TabItemViewHolder) viewHolder).tv_tab_title, "alpha", 0.0f, 1.0f);
            alpha2.setDuration(250).start();
        }
    }

    @Override
    public final void onShown() {
        // Hides the switcher and posts the tab-switch event, as closeSwitcher does before its
        // animation.
        hideFragment();
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_TAB_SWITCH, null, null, null);
    }

    @OnClick({R.id.rdb_tab_delete, R.id.rl_tab_add, R.id.rl_tab_back, R.id.ll_tab_ignore_mode, R.id.ll_tab_default_mode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rdb_tab_delete:
                // The delete button handles its own tap; the listener set in initView runs
                // closeAllTabs.
                rdb_tab_delete.click();
                break;
            case R.id.rl_tab_add:
                addTab();
                break;
            case R.id.ll_tab_ignore_mode:
                // Each mode toggle acts only when the mode actually changes. The default-mode tap
                // is reported every time, the incognito tap only when it switches.
                if (!UserSettings.getInstance().isIncognito()) {
                    applyTabMode(TabMode.INGORE, true);
                    ToastUtils.show(getContext(), R.string.msg_ignore_mode_open);
                    StatsReporter.report("lsbr_tabs_ghost");
                }
                break;
            case R.id.ll_tab_default_mode:
                StatsReporter.report("lsbr_tabs_normal");
                if (UserSettings.getInstance().isIncognito()) {
                    applyTabMode(TabMode.DEFAULT, true);
                    ToastUtils.show(getContext(), R.string.msg_ignore_mode_close);
                }
                break;
            case R.id.rl_tab_back:
                StatsReporter.report("lsbr_tabs_back");
                handleBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFragmentTouch(MotionEvent event) {
        super.onFragmentTouch(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            View view = rdb_tab_delete;
            if (view != null) {
                // 获取x和y坐标
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                boolean isInnerView;
                if (view != null) {
                    int[] p = new int[2];
                    view.getLocationOnScreen(p);
                    int left = p[0];
                    int top = p[1];
                    int right = left + view.getMeasuredWidth();
                    int bottom = top + view.getMeasuredHeight();
                    isInnerView = y >= top && y <= bottom && x >= left && x <= right;
                } else {
                    isInnerView = false;
                }
                if (!isInnerView) {
                    rdb_tab_delete.close();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The delete button is closed whenever the fragment is hidden or paused, so it never
        // reappears already open.
        if (hidden && rdb_tab_delete != null && rdb_tab_delete.isOpen()) {
            rdb_tab_delete.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rdb_tab_delete != null) {
            rdb_tab_delete.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The refresh runs 100 ms later through the pager's message queue; the check skips it if
        // the activity is finishing or the fragment was hidden in the meantime. It then
        // re-measures, reloads the tabs and scrolls back to the current tab.
        recyclerViewPager.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (getActivity() != null && !getActivity().isFinishing() && !isHidden()) {
                    refreshLayout();
                    adapter.setTabs(tabManager.tabs);
                    int currentTabIndex = tabManager.currentIndex;
                    recyclerViewPager.smoothScrollToPosition(currentTabIndex);
                }
            }
        }, 100);
    }
}
