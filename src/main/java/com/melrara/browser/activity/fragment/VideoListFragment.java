/*
 * Home video tab that places a CustomFeedView, filling fl_video_container, and the video search
 * bar. initView creates the feed with scene "icon", bottom tab id 2 and immersive mode off, and
 * selects a channel. EVT_HOME_VIDEO_REFRESH refreshes the current channel, and back presses go to
 * the feed before the base class. The feed is paused and resumed both with the fragment lifecycle
 * and when the fragment is hidden or shown.
 */
package com.melrara.browser.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.melrara.browser.R;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.view.CustomFeedView;
import com.melrara.browser.view.SearchBar;

public class VideoListFragment extends BaseHomeFragment {

    @Bind(R.id.fl_video_container)
    FrameLayout fl_video_container;

    /**
     * Created in initView. Only onDestroy checks it for null, so the pause, resume, hidden and
     * back handlers need initView to have run first.
     */
    private CustomFeedView feedView;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    @Override
    public final void initView(View parentView) {
        // homeActive is cleared when the video list is built.
        homeActive = false;
        feedView = new CustomFeedView(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("scene", "icon");
        // onCreate gets the scene bundle before the other setters and channel selection run on the
        // feed.
        feedView.onCreate(bundle);
        feedView.setBottomTabId(2);
        feedView.selectChannel();
        feedView.setImmersiveMode(false);

        fl_video_container.addView(feedView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        searchBar = (SearchBar) parentView.findViewById(R.id.video_search_bar);
        searchBar.setSpringMarginValue(1f);
        searchBar.changeSearchEngineIcon();
    }

    @Override
    public void onEvent(EventInfo event) {
        super.onEvent(event);
        switch (event.getId()) {
            case EventConstants.EVT_HOME_VIDEO_REFRESH:
                feedView.refreshCurrentChannel();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedView != null) {
            feedView.onDestroy();
        }
    }

    @Override
    public final boolean handleBackPressed() {
        // If the feed handles the back press itself, backNotHandled is cleared before the base
        // class decides.
        if (feedView.onBackPressed()) {
            backNotHandled = false;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being hidden pauses the feed like onPause does, so it does not keep playing behind
        // another home tab.
        if (hidden) {
            feedView.onPause();
        } else {
            feedView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        feedView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        feedView.onResume();
    }
}
