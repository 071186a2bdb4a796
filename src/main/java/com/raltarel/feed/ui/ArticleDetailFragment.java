package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.MenuBuilder;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.share.ShareDialog;
import com.raltarel.feed.ui.componets.ArticleDetailView;

/** An article ("item": a NewsItem's JSON, "place": where it was opened from), shared from the menu. */
public class ArticleDetailFragment extends Fragment {

    private ArticleDetailView detailView;
    private NewsItem newsItem;
    private int place;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailView = new ArticleDetailView(inflater.getContext());
        return attachSwipeBackLayout(attachActionBarView(detailView));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("item")) {
            newsItem = new NewsItem(args.getString("item"));
            place = args.getInt("place", 1000);
            detailView.load(newsItem, place);
        }
        if (FeedConfig.isShareEnable()) {
            MenuBuilder menuBuilder = new MenuBuilder(mContext);
            menuBuilder.add(1001, R.drawable.araapp_feed_more_button);
            getActionTopBarView().setMenu(menuBuilder);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 88880001) {
            return detailView.onBackPressed();
        } else if (item.getItemId() == 1001) {
            ShareDialog.showShareDialog(getContext(), newsItem);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            detailView.onPause();
        } else {
            detailView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        detailView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        detailView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReportManager.getSingleton().reportItemExit(newsItem, getDuration(), detailView.getPercent(), place);
        detailView.onDestroy();
    }
}
