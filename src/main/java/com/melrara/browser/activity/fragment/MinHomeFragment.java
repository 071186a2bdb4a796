package com.melrara.browser.activity.fragment;

import android.view.View;

import com.melrara.api.utils.SpUtils;
import com.melrara.browser.R;
import com.melrara.browser.activity.recommend.RecommendHelper;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.view.RecommendView;
import com.melrara.browser.view.SearchBar;
import com.melrara.browser.view.home.WeatherHeaderView;

import java.util.List;

/**
 * The default home page: the weather, logo, search bar, the shortcut grid, the privacy-mode switch
 * and the entry to the video list (event 5006).
 */
public class MinHomeFragment extends BaseHomeFragment {
    private RecommendView recommendView;
    private WeatherHeaderView weatherHeader;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_min_home;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        searchBar = (SearchBar) rootView.findViewById(R.id.home_search_bar);
        searchBar.changeSearchEngineIcon();
        recommendView = (RecommendView) rootView.findViewById(R.id.recommend_view);
        recommendView.setLongClickEnable(true);
        weatherHeader = (WeatherHeaderView) rootView.findViewById(R.id.weather_header);
        View privacyView = rootView.findViewById(R.id.iv_home_privacy);
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a tapped switch needs no more hints (showPrivacyHint)
                SpUtils.putValue("key_home_privacy_view_click", true);
                togglePrivacyMode();
            }
        });
        showPrivacyHint(privacyView);
        rootView.findViewById(R.id.tv_home_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventPoster.postEvent(EventConstants.EVT_HOME_SHOW_VIDEO);
            }
        });
    }

    @Override
    public void onEvent(EventInfo event) {
        super.onEvent(event);
        if (event.getId() == EventConstants.EVT_HOME_SPEEDDIAL_CHANGED) {
            List<RecommendItem> items = RecommendHelper.getRecommendItems();
            if (items != null) {
                recommendView.showAndUpdateContentView(items);
            }
        } else if (event.getId() == EventConstants.EVT_HOME_WEATHER_LOCATION_UPDATE) {
            // a city picked in ChangeCityActivity
            weatherHeader.requestWeather();
        }
    }
}
