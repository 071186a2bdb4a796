/*
 * Shared base for the tab switcher fragments: it turns select and close actions from a tab adapter
 * into TabManager calls, adapter notifications, events and stat reports. initView must run before
 * any action, since it fetches the TabManager singleton and the activity's layout_container view,
 * and subclasses must set adapter before a tab is closed. Closing the last tab, or closing all,
 * opens a new home tab, which hides the switcher and slides the container up into view. Subclasses
 * supply closeSwitcher, which a back press calls while the switcher is shown.
 */
package com.melrara.browser.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.EventPoster;
import com.melrara.framework.util.ToastUtils;

/**
 * Base fragment for the tab switcher views.
 */
public abstract class TabBaseFragment extends BaseFragment implements TabActionListener {

    /**
     * Activity-level view animated by addTab; looked up once and kept across later initView calls.
     */
    protected FrameLayout container = null;

    public TabManager tabManager = null;

    public TabBaseRecyclerAdapter adapter = null;

    @Override
    public void initView(View root) {
        tabManager = TabManager.getInstance(getContext());
        if (container == null)
            container = (FrameLayout) getActivity().findViewById(R.id.layout_container);
    }

    @Override
    public void onTabSelect(int index) {
        // Indexes outside 0 to count-1 are ignored; otherwise the tab becomes current and a
        // tab-switch event is posted.
        if (index < 0 || index >= tabManager.getTabCount())
            return;

        tabManager.selectTab(index);
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_TAB_SWITCH, null, null, null);
    }

    @Override
    public void onTabClose(int index) {
        if (index < 0 || index >= tabManager.getTabCount()) {
            return;
        }

        StatsReporter.report("lsbr_tabs_close");
        tabManager.closeTab(index);
        // Rows bind their click listeners with the position they had at bind time, so rows after
        // the removed one are marked changed to rebind with shifted positions. Closing index 1 of
        // four tabs rebinds the rows now at 1 and 2.
        adapter.notifyItemRemoved(index);
        adapter.notifyItemRangeChanged(index, adapter.getItemCount());
        // The switcher never stays empty: closing the last tab opens a fresh home tab.
        if (tabManager.getTabCount() == 0) {
            addTab();
        }
    }

    @Override
    public final void onTabCloseRequest(int index) {
        onTabClose(index);
    }

    /**
     * Add and select tab
     */
    protected void addTab() {
        // At the TabManager limit only a toast is shown, but the add stat is still reported below.
        if (tabManager.isTabLimitReached()) {
            ToastUtils.show(AppContextHolder.getInstance().appContext, R.string.msg_tab_max_window_limit);
        } else {
            EventPoster.postEvent(EventConstants.EVT_FUNCTION_ADD_TAB, null, null, null);
            // createTab inserts the page after the current one and makes it current, so hiding the
            // switcher reveals the new tab. The container starts one screen height below its place
            // and slides to 0 over 250 ms.
            tabManager.createTab("file:///android_asset/page/home.html");
            hideFragment();
            if (container != null) {
                int h = ScreenUtils.getScreenHeight();
                ObjectAnimator anim = ObjectAnimator.ofFloat(container, "translationY", h, 0);
                anim.setDuration(250);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                anim.start();
            }
        }

        StatsReporter.report("lsbr_tabs_add");
    }

    protected abstract void closeSwitcher();

    /**
     * Close all tabs and open a fresh one
     */
    final public void closeAllTabs() {
        // removeAllTabs resets the current index to -1, so the createTab inside addTab puts the
        // new tab at index 0.
        tabManager.removeAllTabs();
        addTab();

        StatsReporter.report("lsbr_tabs_deleteall");
    }

    @Override
    public void onEvent(EventInfo info) {
        super.onEvent(info);
    }

    @Override
    public final boolean handleBackPressed() {
        // A shown switcher is closed and takes the back press; a hidden one leaves it to others.
        if (!isHidden()) {
            closeSwitcher();
            backNotHandled = false;
        } else {
            backNotHandled = true;
        }

        return super.handleBackPressed();
    }

    protected void openSwitcher() {
        StatsReporter.report("lsbr_tabs_expo");
    }

    public enum TabMode {
        DEFAULT,
        INGORE
    }
}
