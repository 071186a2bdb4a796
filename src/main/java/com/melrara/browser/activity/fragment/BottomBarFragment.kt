/*
 * Drives the browser's bottom bar of back, forward, menu, tab and home buttons, keeping their
 * icons, enabled state, tab count and red dot in step with the current tab and with app events.
 * Feeds and video modes live as Boolean tags on the back and forward containers: event ids 5002,
 * 5006 and 5008 in onEvent write them, and isShowFeeds and isShowVideo read them. Taps and long
 * presses report stats and post event ids through EventPoster rather than navigating here, and
 * most incoming ids end in refreshButtons. The red dot follows RedDotManager through a listener
 * added in onActivityCreated and removed in onDestroyView and onDestroy.
 */
package com.melrara.browser.activity.fragment

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.melrara.api.utils.ResourceUtils
import com.melrara.api.utils.ViewUtils
import com.melrara.browser.R
import com.melrara.browser.activity.search.SearchActivity
import com.melrara.browser.activity.tab.TabPage
import com.melrara.browser.activity.tab.TabManager
import com.melrara.browser.bean.EventInfo
import com.melrara.browser.pubparams.StatsReporter
import com.melrara.browser.prefs.UserSettings
import com.melrara.browser.utils.EventPoster
import com.melrara.browser.view.dialog.MenuPopupDialog
import com.melrara.framework.util.LogUtil
import com.melrara.framework.util.RedDotManager

class BottomBarFragment : BaseBottomBarFragment(),
    View.OnClickListener, View.OnLongClickListener {
    /**
     * Null until onActivityCreated builds it; the same instance is later passed to removeListener.
     */
    private var mRedDotChangeListener: RedDotManager.RedDotListener? = null

    /**
     * A missing or non-Boolean tag counts as false, and feeds mode only applies while the tab is
     * on its home page; view!! means this may only run while the fragment's view exists.
     */
    private fun isShowFeeds(tab: TabPage): Boolean {
        val feedsTag = view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_back).getTag(R.id.home_show_feeds)
        val isShowFeeds: Boolean = if (feedsTag is Boolean) feedsTag else false
        return isShowFeeds && tab.isHomePage()
    }

    /**
     * Mirror of isShowFeeds, reading the video flag from the forward container instead of the back
     * one.
     */
    private fun isShowVideo(tab: TabPage): Boolean {
        val videoTag = view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_forward).getTag(R.id.home_show_video)
        val isShowVideo: Boolean = if (videoTag is Boolean) videoTag else false
        return isShowVideo && tab.isHomePage()
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_bottom_bar
    }

    override fun initView(view: View?) {
        super.initView(view)
    }

    /**
     * The whole update sits in one try, so an exception from any !! or view lookup is logged and
     * the rest of the refresh is skipped; with no current tab nothing changes.
     */
    override fun updateButtonStatus() {
        super.updateButtonStatus()
        try {
            currentTab?.let {
                // update back button
                view!!.findViewById<ImageView>(R.id.iv_bottom_bar_back)
                    .setImageResource(R.drawable.menu_left_selector)
                // Back starts out enabled exactly when the web view has history to go back to.
                ViewUtils.setEnabledRecursive(
                    view!!.findViewById(R.id.rl_bottom_bar_back),
                    currentWebView!!.canGoBack()
                )
                // With no back history, a window-tagged tab or a non-home tab still shows the
                // close icon and stays enabled; only a home tab with no history keeps back
                // disabled.
                if (!currentWebView!!.canGoBack()) {
                    if (currentTab!!.isWindowTag()) {
                        view!!.findViewById<ImageView>(R.id.iv_bottom_bar_back)
                            .setImageResource(R.drawable.menu_close_icon)
                        ViewUtils.setEnabledRecursive(
                            view!!.findViewById(R.id.rl_bottom_bar_back),
                            true
                        )
                    } else if (currentTab!!.isNotHome()) {
                        view!!.findViewById<ImageView>(R.id.iv_bottom_bar_back)
                            .setImageResource(R.drawable.menu_close_icon)
                        ViewUtils.setEnabledRecursive(
                            view!!.findViewById(R.id.rl_bottom_bar_back),
                            true
                        )
                    }
                }

                // update forward button
                view!!.findViewById<ImageView>(R.id.iv_bottom_bar_forward)
                    .setImageResource(R.drawable.menu_forward_selector)
                // Forward has no special case and is enabled only while the web view can go
                // forward.
                ViewUtils.setEnabledRecursive(
                    view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_forward),
                    currentWebView!!.canGoForward()
                )

                // update home button
                if (isShowFeeds(currentTab!!)) {
                    view!!.findViewById<ImageView>(R.id.iv_bottom_bar_home)
                        .setImageResource(R.drawable.menu_home_enable)
                } else if (currentTab!!.isHomePage()) {
                    view!!.findViewById<ImageView>(R.id.iv_bottom_bar_home)
                        .setImageResource(R.drawable.menu_search_enable)
                } else {
                    view!!.findViewById<ImageView>(R.id.iv_bottom_bar_home)
                        .setImageResource(R.drawable.menu_home_enable)
                }

                // update tab count
                view!!.findViewById<TextView>(R.id.tv_bottom_bar_count).text = "${tabManager!!.getTabCount()}"
                // Counts above ten use the smaller size: 11 tabs get text_size10, 10 tabs keep
                // text_size12.
                view!!.findViewById<TextView>(R.id.tv_bottom_bar_count).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtils.getDimension(
                        if (tabManager!!.getTabCount() > 10)
                            R.dimen.text_size10
                        else
                            R.dimen.text_size12
                    )
                )
            }
        } catch (e: Exception) {
            LogUtil.logException(e)
        }
    }

    /**
     * Both flags start false so isShowFeeds and isShowVideo report false until an event sets them,
     * and back and forward start disabled before refreshButtons runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_back).setTag(R.id.home_show_feeds, false)
        view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_forward).setTag(R.id.home_show_video, false)
        ViewUtils.setEnabledRecursive(view!!.findViewById(R.id.rl_bottom_bar_back), false)
        ViewUtils.setEnabledRecursive(view!!.findViewById(R.id.rl_bottom_bar_forward), false)

        refreshButtons()

        // update tab button
        view!!.findViewById<ImageView>(R.id.iv_bottom_bar_tab)
            .setImageResource(
                if (UserSettings.getInstance().isIncognito())
                    R.drawable.menu_tab_privacy
                else
                    R.drawable.menu_tab
            )

        // The count colour follows incognito mode; onEvent repeats this block for id 2012 so the
        // styling can change later.
        view!!.findViewById<TextView>(R.id.tv_bottom_bar_count).setTextColor(
            ResourceUtils.getColor(
                if (UserSettings.getInstance().isIncognito())
                    R.color.privacy_theme_color
                else
                    R.color.base_text_color
            )
        )

        // Shows the red dot for any positive count and removes it from layout when the count is
        // zero.
        mRedDotChangeListener = object : RedDotManager.RedDotListener {
            override fun onCountChanged(count: Int) {
                view!!.findViewById<ImageView>(R.id.red_dot).visibility =
                    if (count > 0) View.VISIBLE
                    else View.GONE
            }
        }
        // Registered here and removed in onDestroyView, so the manager stops calling back once the
        // view is destroyed.
        RedDotManager.getInstance().addListener(mRedDotChangeListener)
        // Only back and forward get long-press handlers; menu, tab and home respond to taps only.
        view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_back).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_back).setOnLongClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_forward).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_forward).setOnLongClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_menu).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_tab).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_home).setOnClickListener(this)
    }

    /**
     * Does nothing when there is no current tab or it has no web view; each branch compares v
     * against the containers looked up from the current view.
     */
    override fun onClick(v: View?) {
        val manager = TabManager.getInstance(activity)
        val tab = manager.getCurrentTab() ?: return
        val webView = tab.getWebView() ?: return
        when (v) {
            view?.findViewById<RelativeLayout>(R.id.rl_bottom_bar_back) -> { // back
                StatsReporter.report("lsbr_homepage_back")
                EventPoster.postEvent(2001)
            }
            view?.findViewById<RelativeLayout>(R.id.rl_bottom_bar_forward) -> { // forward
                StatsReporter.report("lsbr_homepage_forward")
                EventPoster.postEvent(2003)
            }
            view?.findViewById<RelativeLayout>(R.id.rl_bottom_bar_menu) -> { // menu
                StatsReporter.report("lsbr_homepage_fucpop")
                // Opens the menu popup with a dismiss listener that re-checks the red dot once the
                // menu closes.
                MenuPopupDialog()
                    .setOnDialogDismissListener(MenuDismissListener(this))
                    .show(activity, MenuPopupDialog::class.simpleName)
            }
            view?.findViewById<RelativeLayout>(R.id.rl_bottom_bar_tab) -> { // tab
                StatsReporter.report("lsbr_homepage_tabs")
                EventPoster.postEvent(2005, UserSettings.getInstance().tabShowStyle)
            }
            // Feeds mode wins over video mode, and only when neither is active does the URL decide
            // between search and home.
            view?.findViewById<RelativeLayout>(R.id.rl_bottom_bar_home) -> { // home search
                when {
                    isShowFeeds(tab) -> { // feeds
                        EventPoster.postEvent(5004)
                    }
                    isShowVideo(tab) -> { // video
                        EventPoster.postEvent(5008, false)
                    }
                    else -> {
                        // On the bundled home page the button acts as search, posting 2006 and
                        // starting SearchActivity; on any other page it posts 2004.
                        if ("file:///android_asset/page/home.html" == webView.url) { // search
                            StatsReporter.report("lsbr_homepage_search")
                            EventPoster.postEvent(2006)
                            startActivity(Intent(context, SearchActivity::class.java))
                        } else { // home
                            StatsReporter.report("lsbr_homepage_backhomepage")
                            EventPoster.postEvent(2004)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RedDotManager.getInstance().removeListener(mRedDotChangeListener)
    }

    /**
     * Removing before super keeps the red-dot callback from touching the view after it is torn
     * down.
     */
    override fun onDestroyView() {
        RedDotManager.getInstance().removeListener(mRedDotChangeListener)
        super.onDestroyView()
    }

    /**
     * Checks ids one by one and returns after the first match; a null info gives a null id, which
     * falls through to the null check further down.
     */
    override fun onEvent(info: EventInfo?) {
        super.onEvent(info)
        val id = info?.id
        if (id == 2006) { // search
            // Unlike the other ids, 2006 also makes the bar visible before the refresh.
            super.showBottomBar()
            refreshButtons()
            return
        }

        if (id == 2001 ||
            id == 2003 ||
            id == 1006 ||
            id == 1001 ||
            id == 1011 ||
            id == 1007 ||
            id == 1008 ||
            id == 2004
        ) {
            refreshButtons()
            return
        }

        // Takes the feeds flag from the event object and clears video mode, so at most one of the
        // two flags is set.
        if (id == 5008) { // update feeds button
            view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_back).setTag(R.id.home_show_feeds, info?.obj as Boolean)
            view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_forward).setTag(R.id.home_show_video, false)
            refreshButtons()
            return
        }

        // Same as 5008, but an object that is not a Boolean leaves the flags and buttons
        // untouched.
        if (id == 5002) { // update feeds button
            val obj = info?.obj
            if (obj is Boolean) {
                view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_back).setTag(R.id.home_show_feeds, obj)
                view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_forward).setTag(R.id.home_show_video, false)
                refreshButtons()
            }
            return
        }

        // Video mode clears the feeds flag, so the home button follows the video branch in
        // onClick.
        if (id == 5006) { // update video button
            view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_back).setTag(R.id.home_show_feeds, false)
            view!!.findViewById<RelativeLayout>(R.id.rl_bottom_bar_forward).setTag(R.id.home_show_video, true)
            refreshButtons()
            return
        }

        if (id == 2012) { // update tab count color
            // update tab button
            view!!.findViewById<ImageView>(R.id.iv_bottom_bar_tab)
                .setImageResource(
                    if (UserSettings.getInstance().isIncognito())
                        R.drawable.menu_tab_privacy
                    else
                        R.drawable.menu_tab
                )

            view!!.findViewById<TextView>(R.id.tv_bottom_bar_count).setTextColor(
                ResourceUtils.getColor(
                    if (UserSettings.getInstance().isIncognito())
                        R.color.privacy_theme_color
                    else
                        R.color.base_text_color
                )
            )
            return
        }

        // Reads the count straight from RedDotManager instead of waiting for the listener.
        if (id == 3004) {
            view!!.findViewById<ImageView>(R.id.red_dot).visibility =
                if (RedDotManager.getCount(context) > 0) View.VISIBLE
                else View.GONE
            return
        }

        if (id == null) {
            return
        }

        when (id) {
            // The object defaults to true when absent or not Boolean; for example, fullscreen on
            // with false still shows the bar, while fullscreen on with true hides it.
            2016 -> {
                var isScroll = true
                val obj = info?.obj
                if (obj is Boolean) {
                    isScroll = obj
                }

                val tab = tabManager!!.getCurrentTab()

                if (tab == null) {
                    return
                }

                // On the home page the bar is left as it is, whatever the fullscreen setting.
                if (tab.isHomePage()) {
                    return
                }

                if (UserSettings.getInstance().isFullscreen && isScroll) {
                    hideBottomBar()
                } else {
                    showBottomBar()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Holds the fragment so it can update the red dot when the menu closes; the work runs in an
     * inner listener that is called at once with the same dialog.
     */
    private class MenuDismissListener (
            private val fragment: BottomBarFragment
        ) : MenuPopupDialog.OnDialogDismissListener {
        override fun onDismiss(dialog: MenuPopupDialog?) {
            object : MenuPopupDialog.OnDialogDismissListener {
                override fun onDismiss(dialog: MenuPopupDialog?) {
                    // Skips the update when the fragment is detached or its activity is finishing,
                    // so requireActivity and the view lookup only run while an activity is still
                    // there.
                    if (fragment.activity != null) {
                        if (!fragment.requireActivity().isFinishing) {
                            fragment.view!!.findViewById<ImageView>(R.id.red_dot).visibility =
                                if (RedDotManager.getCount(fragment.context) > 0) View.VISIBLE
                                else View.GONE
                        }
                    }
                }
            }.onDismiss(dialog)
        }
    }

    /**
     * A long press on back posts 2002 and one on forward posts 2036, but only when feeds and video
     * modes are off and there is history in that direction; otherwise it returns false and leaves
     * the press unconsumed.
     */
    override fun onLongClick(v: View?): Boolean {
        val manager = TabManager.getInstance(activity)
        val tab = manager.getCurrentTab() ?: return false
        val webView = tab.getWebView() ?: return false

        var event: Int
        when (v) {
            view?.findViewById<RelativeLayout>(R.id.rl_bottom_bar_back) -> {
                event = 2002

                if (isShowVideo(tab) || isShowFeeds(tab)) {
                    return false
                }

                if (!webView.canGoBack()) {
                    return false
                }
            }
            view?.findViewById<RelativeLayout>(R.id.rl_bottom_bar_forward) -> {
                event = 2036

                if (isShowVideo(tab) || isShowFeeds(tab)) {
                    return false
                }

                if (!webView.canGoForward()) {
                    return false
                }
            }
            else -> return true
        }

        // Both events carry the back container as their object, whether the press was on back or
        // forward.
        EventPoster.postEvent(event, view?.findViewById<RelativeLayout>(R.id.rl_bottom_bar_back))
        return true
    }

    /**
     * Re-reads the red-dot count on resume so a change made while the fragment was paused is
     * shown.
     */
    override fun onResume() {
        super.onResume()
        view!!.findViewById<ImageView>(R.id.red_dot).visibility =
            if (RedDotManager.getCount(context) > 0) View.VISIBLE
            else View.GONE
    }
}
