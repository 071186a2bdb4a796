/*
 * Shows the open tabs as a vertical list in a sheet that slides up over a fading background, with
 * add, back, close-all and mode controls. openSwitcher loads the tabs, scrolls to the current one
 * and animates the sheet in; closeSwitcher reverses this and hides the fragment once the fade
 * stops. An EVT_FUNCTION_GO_TAB event with source 1 toggles the list open or closed. The mode
 * controls write the incognito setting, restyle both labels through updateModeSelection and redraw
 * every row.
 */
package com.melrara.browser.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.api.AppContextHolder;
import com.melrara.browser.R;
import com.melrara.browser.activity.tab.TabBaseFragment;
import com.melrara.browser.activity.tab.TabListAdapter;
import com.melrara.browser.activity.tab.TabListLinearLayoutManger;
import com.melrara.browser.activity.tab.TabTouchHelperCallback;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.view.TabRecyclerView;
import com.melrara.framework.util.ToastUtils;

public class TabListFragment extends TabBaseFragment {

    @Bind(R.id.view_tab_list_bg)
    View view_tab_list_bg;

    @Bind(R.id.ll_tab_container)
    LinearLayout ll_tab_container;

    @Bind(R.id.tv_tab_default_mode)
    TextView tv_tab_default_mode;

    @Bind(R.id.tv_tab_ignore_mode)
    TextView tv_tab_ignore_mode;

    @Bind(R.id.tv_tab_close_all)
    TextView tv_tab_close_all;

    @Bind(R.id.rv_tab_list)
    TabRecyclerView rv_tab_list;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_tab_list;
    }

    @Override
    public final void initView(View parentView) {
        super.initView(parentView);

        rv_tab_list.setLayoutManager(new TabListLinearLayoutManger(getContext()));
        adapter = new TabListAdapter(getContext());
        adapter.setListener(this);
        rv_tab_list.setAdapter(adapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new TabTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(rv_tab_list);

        // Matches the label highlight to the stored mode when the view is first built.
        updateModeSelection(UserSettings.getInstance().isIncognito() ? TabListMode.IGNORE : TabListMode.DEFAULT);
    }

    @Override
    public final void onTabSelect(int position) {
        super.onTabSelect(position);
        // Selecting a tab hides the list at once, without the slide-out that closeSwitcher plays.
        hideFragment();
    }

    @Override
    public final void onTabClose(int position) {
        super.onTabClose(position);
        // Posts the tab-switch event after the base class has closed the tab.
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_TAB_SWITCH, null, null, null);
    }

    /**
     * Closes the list. It slides the container down by its own height and
     * fades the background out.
     */
    @Override
    public final void closeSwitcher() {
        // Slides from rest by the sheet's own height: an 800 px sheet ends 800 px lower.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(ll_tab_container, "translationY", 0f, ll_tab_container.getHeight());
        translationY.setDuration(250).start();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view_tab_list_bg, "alpha", 1f, 0f);
        alpha.setDuration(250);
        // Hiding on cancel as well as on end means the fragment is hidden even when the fade is
        // interrupted.
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                hideFragment();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideFragment();
            }
        });
        alpha.start();
    }

    @OnClick({R.id.rl_tab_add, R.id.tv_tab_back, R.id.tv_tab_close_all, R.id.view_tab_list_bg,
            R.id.tv_tab_default_mode, R.id.tv_tab_ignore_mode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_tab_add:
                addTab();
                break;
            case R.id.tv_tab_back:
                StatsReporter.report("lsbr_tabs_back");
                // fall through: going back also closes the list
            case R.id.view_tab_list_bg:
                closeSwitcher();
                break;
            case R.id.tv_tab_close_all:
                closeAllTabs();
                break;
            case R.id.tv_tab_default_mode:
                // Each mode case acts only when the mode actually changes; notifyDataSetChanged
                // makes every row redraw for the new mode.
                if (UserSettings.getInstance().isIncognito()) {
                    UserSettings.getInstance().setIncognito(false);
                    ToastUtils.show(getContext(), R.string.msg_ignore_mode_close);
                    updateModeSelection(TabListMode.DEFAULT);
                    adapter.notifyDataSetChanged();
                    StatsReporter.report("lsbr_tabs_normal");
                }
                break;
            case R.id.tv_tab_ignore_mode:
                if (!UserSettings.getInstance().isIncognito()) {
                    UserSettings.getInstance().setIncognito(true);
                    ToastUtils.show(getContext(), R.string.msg_ignore_mode_open);
                    updateModeSelection(TabListMode.IGNORE);
                    adapter.notifyDataSetChanged();
                    StatsReporter.report("lsbr_tabs_ghost");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(EventInfo event) {
        super.onEvent(event);
        switch (event.getId()) {
            case EventConstants.EVT_FUNCTION_GO_TAB:
                if (event.getObj() != null && event.getObj() instanceof Integer) {
                    int from = (int) event.getObj();
                    // Only source 1 concerns the list: it opens when hidden and closes when shown.
                    // TabCardFragment reacts to source 0.
                    if (from == 1) {
                        if (isHidden()) {
                            openSwitcher();
                        } else {
                            closeSwitcher();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void openSwitcher() {
        super.openSwitcher();

        super.showFragment();
        adapter.setTabs(tabManager.tabs);
        rv_tab_list.scrollToPosition(tabManager.currentIndex);

        // A height of 0 means the sheet has not been laid out yet, which can happen on the first
        // open. It is kept invisible with the background transparent, and the slide starts 100 ms
        // later, when getHeight returns the measured size.
        if (ll_tab_container.getHeight() == 0) {
            ll_tab_container.setVisibility(View.INVISIBLE);
            ll_tab_container.setTranslationY(ll_tab_container.getHeight());
            view_tab_list_bg.setAlpha(0f);
            ll_tab_container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ll_tab_container.setVisibility(View.VISIBLE);
                                ObjectAnimator translationY = ObjectAnimator.ofFloat(ll_tab_container, "translationY",
                                        ll_tab_container.getHeight(), 0f).setDuration(250);
                                translationY.start();

                                ObjectAnimator alpha = ObjectAnimator.ofFloat(view_tab_list_bg, "alpha",
                                        0f, 1f).setDuration(250);
                                alpha.start();
                            }
                        }
                    }
                    , 100);
        } else {
            // Already measured: the sheet slides up from its own height to rest over 250 ms, so a
            // 600 px sheet moves from 600 to 0 while the background fades in.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(ll_tab_container, "translationY",
                    ll_tab_container.getHeight(), 0f).setDuration(250);
            translationY.start();

            ObjectAnimator alpha = ObjectAnimator.ofFloat(view_tab_list_bg, "alpha",
                    0f, 1f).setDuration(250);
            alpha.start();
        }
    }

    /**
     * Plain int constants rather than an enum; updateModeSelection ignores any other value and
     * leaves the labels as they were.
     */
    static final class TabListMode {
        public final static int DEFAULT = 1;
        public final static int IGNORE = 2;

        protected TabListMode() {
        }
    }

    /**
     * The active label is selected and takes its accent colour (privacy colour for incognito,
     * theme colour for default); the other takes the base text colour.
     */
    private void updateModeSelection(int mode) {
        if (mode == TabListMode.IGNORE) {
            tv_tab_default_mode.setSelected(false);
            tv_tab_ignore_mode.setSelected(true);
            tv_tab_default_mode.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.base_text_color));
            tv_tab_ignore_mode.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.privacy_theme_color));
        } else if (mode == TabListMode.DEFAULT) {
            tv_tab_default_mode.setSelected(true);
            tv_tab_ignore_mode.setSelected(false);
            tv_tab_default_mode.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.base_theme_color));
            tv_tab_ignore_mode.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.base_text_color));
        }
    }
}
