/*
 * Drives a home page that stacks a recommend area above a full-height news feed inside one scroll
 * view, with a floating search bar. Scroll callbacks, fling gestures, app events and the back key
 * all end in setFeedVisible or in the scroll view's show-feed flag, which decide whether the feed
 * or the top area is in view. The feed container is resized to the scroll view's height after
 * layout, after fullscreen changes and whenever the fragment is shown again, so the feed fills
 * exactly one screen. Lifecycle, hidden and visibility calls are forwarded to the feed view as
 * pause and resume.
 */
package com.melrara.browser.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.raltarel.core.BLLog;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.activity.recommend.RecommendHelper;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.view.CustomFeedView;
import com.melrara.browser.view.FeedOverScrollView;
import com.melrara.browser.view.RecommendView;
import com.melrara.browser.view.SearchBar;

import java.util.List;

public class IntactFirstFragment extends BaseHomeFragment implements FeedOverScrollView.OnScrollListener {

    @Bind(R.id.feed_scroll_view)
    FeedOverScrollView mScrollView;
    @Bind(R.id.fl_feed_container)
    FrameLayout fl_feed_container;
    @Bind(R.id.recommend_view)
    RecommendView recommend_view;
    @Bind(R.id.float_search_bar)
    SearchBar float_search_bar;

    /**
     * Receives the search bar's visibility and scroll offset from every onScroll call, once one is
     * set.
     */
    private OnFeedStateListener listener;
    private CustomFeedView feedView;

    /**
     * Read once when the fragment is created; onScroll compares the scroll offset against it to
     * show or hide the floating search bar.
     */
    private int headerHeight = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.home_top_header_height);

    public interface OnFeedStateListener {
        void onFeedStateChanged(boolean conceal, int y);
    }

    /**
     * Showing scrolls to the bottom before setting the flag. Hiding clears the flag before
     * scrolling up, then refreshes the feed's current channel 50 ms later.
     */
    private void setFeedVisible(boolean visible) {
        if (visible) {
            mScrollView.smoothScrollToBottom();
            mScrollView.setShowFeed(true);
        } else {
            mScrollView.setShowFeed(false);
            mScrollView.smoothScrollToTop();
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable can run after the activity is gone, so the refresh is
                    // skipped if the activity is null or finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        feedView.refreshCurrentChannel();
                    }
                }
            }, 50);
        }
    }

    /**
     * Skips the update when the bound view is already released, and keeps the old content when the
     * helper returns null.
     */
    private void refreshRecommend() {
        if (recommend_view != null) {
            List<RecommendItem> items = RecommendHelper.getTopRecommendItems();
            if (items != null) {
                recommend_view.showAndUpdateContentView(items);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_intact_first;
    }

    @Override
    public final void initView(View view) {
        // Applies the search engine icon and a spring margin value of 1 to the floating search
        // bar.
        float_search_bar.changeSearchEngineIcon();
        float_search_bar.setSpringMarginValue(1.f);

        recommend_view.setCurMode(RecommendView.Mode.DEFAULT);
        recommend_view.setMargin(0);
        recommend_view.setLongClickEnable(true);

        mScrollView.setOnScrollListener(this);
        // A fling always reveals the feed, whichever direction the scroll view reports.
        mScrollView.setOnFlingListener(new FeedOverScrollView.OnFlingListener() {
            @Override
            public void onFling() {
                setFeedVisible(true);
            }
        });
        // The search bar's height is passed to the scroll view as its top header height.
        mScrollView.setTopHeaderHeight(float_search_bar.getSearchBarHeight());
        // The feed is created with scene "icon", not immersive, and is added to fill its
        // container.
        Bundle args = new Bundle();
        args.putString("scene", "icon");
        feedView = new CustomFeedView(getContext());
        feedView.setImmersiveMode(false);
        feedView.onCreate(args);
        feedView.selectChannel();
        fl_feed_container.addView(feedView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Runs only once, since it removes itself first. It sizes the feed container to the scroll
        // view's measured height so the feed takes one full screen below the top area, then
        // scrolls to the top. Any exception is logged rather than thrown.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, mScrollView.getMeasuredHeight());
                            fl_feed_container.setLayoutParams(l);
                            mScrollView.scrollToTop();
                        } catch (Exception e) {
                            BLLog.e(e);
                        }
                    }
                });
        refreshRecommend();
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the callbacks.
     */
    public final void setOnFeedStateListener(OnFeedStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // feedView is still null if initView never ran.
        if (feedView != null)
            feedView.onDestroy();
    }

    @Override
    public void onEvent(EventInfo info) {
        super.onEvent(info);
        switch (info.getId()) {
            // Scrolling is blocked until the posted runnable has resized the feed container to the
            // scroll view's height after the fullscreen change.
            case EventConstants.EVT_FUNCTION_FULLSCREEN:
                mScrollView.setDisableScroll(true);
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, mScrollView.getHeight());
                        fl_feed_container.setLayoutParams(params);
                        mScrollView.setDisableScroll(false);
                    }
                });
                break;
            case EventConstants.EVT_HOME_SHOW_FEEDS:
                setFeedVisible(true);
                break;
            case EventConstants.EVT_HOME_SHRINK_FEEDS:
                setFeedVisible(false);
                break;
            case EventConstants.EVT_HOME_FEEDS_REFRESH:
                feedView.refreshCurrentChannel();
                break;
            case EventConstants.EVT_HOME_SEARCH_ENGINE_CHANGED:
                if (float_search_bar != null) {
                    float_search_bar.changeSearchEngineIcon();
                }
                break;
            // A speed dial change rebuilds the recommend items from the helper.
            case EventConstants.EVT_HOME_SPEEDDIAL_CHANGED:
                refreshRecommend();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, the scroll view may have changed height, for example through a fullscreen
        // change. Becoming visible resizes the container after layout, enables scrolling again and
        // refreshes the engine icon.
        if (!hidden) {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, mScrollView.getHeight());
                    fl_feed_container.setLayoutParams(params);
                    mScrollView.setDisableScroll(false);
                }
            });
            if (float_search_bar != null) {
                float_search_bar.changeSearchEngineIcon();
            }
        }
        if (feedView != null) {
            if (hidden) {
                feedView.onPause();
            } else {
                feedView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment or one without a view leaves the feed alone, because onHiddenChanged
        // already paused it.
        if (!isHidden() && getView() != null) {
            feedView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getView() != null) {
            feedView.onResume();
        }
    }

    /**
     * Holds the last feed state that was posted, so a status event is posted only when the state
     * flips. It starts at false, so the first callback with the feed shown posts true.
     */
    private boolean lastFeedShown = false;

    @Override
    public void onScroll(boolean isFeedShown, boolean isScrollStop, int y) {
        // The feed flag stays set while the feed is shown, including after the scroll stops. It
        // is cleared once the feed is not shown.
        if (isFeedShown) {
            mScrollView.setShowFeed(true);
        } else {
            mScrollView.setShowFeed(false);
        }
        // The check is strict: with a header height of 200, y = 250 shows the bar, while y = 200
        // hides it. The listener then receives true and 250, or false and 200.
        if (y > headerHeight) {
            float_search_bar.setVisibility(View.VISIBLE);
        } else {
            float_search_bar.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onFeedStateChanged(float_search_bar.getVisibility() == View.VISIBLE, y);
        }
        if (lastFeedShown != isFeedShown) {
            EventPoster.postEvent(EventConstants.EVT_HOME_FEEDS_STATUS_CHANGED, null, Boolean.valueOf(isFeedShown), null);
            lastFeedShown = isFeedShown;
        }
    }

    @Override
    public final boolean handleBackPressed() {
        // If the feed consumes back, back is handled. If the feed is hidden, back is left to
        // others. Otherwise the feed is collapsed, which handles it.
        if (isAdded()) {
            if (!feedView.onBackPressed()) {
                if (!mScrollView.isShowFeed()) {
                    backNotHandled = true;
                } else {
                    setFeedVisible(false);
                    backNotHandled = false;
                }
            } else {
                backNotHandled = false;
            }
        }
        return super.handleBackPressed();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initView creates the feed, hence the null check; the hint maps
        // directly to resume or pause.
        if (feedView != null) {
            if (isVisibleToUser) {
                feedView.onResume();
            } else {
                feedView.onPause();
            }
        }
    }
}
