/*
 * Shows a web page from the "url" argument, optionally in a screen mode chosen by the "screen"
 * argument. A positive screen value applies that mode and keep-screen-on in onCreateView and
 * builds the view without an action bar; onDestroy undoes both. Mode 0 wraps the view with an
 * action bar. When sharing is enabled, menu item 1001 opens a share dialog built from the page
 * title and URL. Pause and resume reach the web view only while this is the last fragment, while
 * hiding and showing always do.
 */
package com.raltarel.feed.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLActivity;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.IFragmentInterface;
import com.raltarel.core.ui.MenuBuilder;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.share.ShareDialog;
import com.raltarel.feed.ui.componets.WebDetailView;

public class WebDetailFragment extends Fragment {

	private WebDetailView detailView;
	private String url;
	private int screenMode = 0;

	public WebDetailFragment() {
	}

	/**
	 * 设置activity全屏模式
	 */
	private static void applyScreenMode(Activity activity, int screen) {
		if (activity == null) {
			return;
		}
		// Only value 1 turns full screen on; any other value clears it, so a mode of 2 clears full
		// screen yet still gets keep-screen-on from onCreateView.
		if (screen == 1) {
			BLActivity.setFullscreen(activity);
		} else {
			BLActivity.clearFullscreen(activity);
		}
	}

	/**
	 * 设置activity是否保持屏幕常亮模式
	 */
	private static void applyKeepScreenOn(Activity activity, boolean enable) {
		if (activity == null) {
			return;
		}
		// Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window depending on enable.
		BLActivity.setFlags(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, enable);
	}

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
		Bundle extra = getArguments();
		if (extra != null && extra.containsKey("screen")) {
			// Read only when the key exists; otherwise screenMode stays 0 and the action bar
			// branch below is used.
			screenMode = extra.getInt("screen", 0);
			if (screenMode > 0) {
				applyScreenMode(getActivity(), screenMode);
				applyKeepScreenOn(getActivity(), true);
			}
		}
		// Mode 0 gets the action bar; any other value, including a negative one that applied no
		// screen settings, shows the page without it.
		if (screenMode == 0) {
			return attachSwipeBackLayout(attachActionBarView(detailView));
		} else {
			return attachSwipeBackLayout(detailView);
		}
	}

	@Override
	public void onDestroy() {
		// Reverts only what onCreateView applied, which happened only for a positive screenMode.
		if (screenMode > 0) {
			applyScreenMode(getActivity(), 0);
			applyKeepScreenOn(getActivity(), false);
		}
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
		if (itemid == 88880001) {
			return detailView.onBackPressed();
		} else if (itemid == 1001) {
			// A fresh FeedItem carries just the current page title and the url field, which stays
			// null if no "url" argument was given.
			FeedItem item2 = new FeedItem();
			item2.setTitle(detailView.getTitle());
			item2.setURL(url);
			ShareDialog.showShareDialog(getContext(), item2);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the topmost fragment pauses the web view on lifecycle pauses; hidden changes are
		// handled in onHiddenChanged.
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
		if (extra != null && extra.containsKey("url")) {
			url = extra.getString("url");
			detailView.load(url);
		}
		if (FeedConfig.isShareEnable()) {
			MenuBuilder menuBuilder = new MenuBuilder(mContext);
			menuBuilder.add(1001, R.drawable.araapp_feed_more_button);
			if (getActionTopBarView() != null) {
				getActionTopBarView().setMenu(menuBuilder);
			}
		}
	}
}
