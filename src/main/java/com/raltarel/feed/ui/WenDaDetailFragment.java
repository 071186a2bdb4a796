/*
 * Shows a web detail view for a NewsItem parsed from the "item" argument, loading that item's URL
 * inside an action bar and swipe-back layout. When sharing is enabled, menu item 1001 shares the
 * parsed NewsItem. Pause and resume reach the view only while this fragment is the activity's last
 * one, and hiding or showing pauses or resumes it directly.
 */
package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.BLLog;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.IFragmentInterface;
import com.raltarel.core.ui.MenuBuilder;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.share.ShareDialog;
import com.raltarel.feed.ui.componets.WebDetailView;

public class WenDaDetailFragment extends Fragment {

	private WebDetailView detailView;

	public WenDaDetailFragment() {
	}

	/**
	 * False whenever the activity does not implement IFragmentInterface.
	 */
	private boolean isTopFragment() {
		IFragmentInterface fragInterface = getFragmentInterface();
		if (fragInterface != null && fragInterface.lastFragment() == this) {
			return true;
		} else {
			return false;
		}
	}

	private IFragmentInterface getFragmentInterface() {
		if (getActivity() instanceof IFragmentInterface) {
			return (IFragmentInterface) getActivity();
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		detailView = new WebDetailView(inflater.getContext());
		return attachSwipeBackLayout(attachActionBarView(detailView));
	}

	/**
	 * Set in onViewCreated and read by the share action; stays null until an "item" argument has
	 * been parsed.
	 */
	NewsItem newsItem;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		detailView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		BLLog.d("onHiddenChanged:" + hidden);
		if (hidden) {
			detailView.onPause();
		} else {
			detailView.onResume();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		// Menu id 88880001 goes to the web view's back handling, and its result is returned.
		if (itemid == 88880001) {
			return detailView.onBackPressed();
		} else if (itemid == 1001) {
			ShareDialog.showShareDialog(getContext(), newsItem);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the topmost fragment pauses the view on lifecycle pauses.
		boolean istop = isTopFragment();
		BLLog.d("isTopFragment:" + istop);
		if (istop) {
			detailView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean istop = isTopFragment();
		BLLog.d("isTopFragment:" + istop);
		if (istop) {
			detailView.onResume();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle extra = getArguments();
		if (extra != null && extra.containsKey("item")) {
			newsItem = new NewsItem(extra.getString("item"));

			detailView.load(newsItem.getURL());
		}
		if (FeedConfig.isShareEnable()) {
			MenuBuilder menuBuilder = new MenuBuilder(mContext);
			menuBuilder.add(1001, R.drawable.araapp_feed_more_button);
			// The action bar view is used directly, since onCreateView here always wraps the view
			// with attachActionBarView.
			getActionTopBarView().setMenu(menuBuilder);
		}
	}
}
