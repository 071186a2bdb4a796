/*
 * Shows a vertically draggable pager of small-video items. The items come either from a string
 * list in the "items" argument or from a list handed over through BLShareObject under the "extra"
 * key. onCreateView first pulls the shared object into extraItems, then builds the detail view
 * inside a VerticalDragLayout; onViewCreated loads the items and selects the start position and
 * page number. Dragging makes the previous fragment visible, an exit from the drag layout finishes
 * this fragment, and pause, resume and destroy are forwarded to the detail view.
 */
package com.raltarel.feed.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.BLLog;
import com.raltarel.core.BLShareObject;
import com.raltarel.core.android.BLActivity;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.componet.VerticalDragLayout;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.SmallVideoItem;
import com.raltarel.feed.ui.componets.SmallVideoDetailView;

import java.util.ArrayList;

public class SmallVideoDetailFragment extends Fragment {

	private SmallVideoDetailView detailView;
	private ArrayList<FeedItem> extraItems;

	public SmallVideoDetailFragment() {
	}

	/**
	 * 将字符串list转为FeedItem list
	 *
	 * @param items
	 *            字符串
	 * @return FeedItem list
	 */
	private static ArrayList<FeedItem> toFeedItems(ArrayList<String> items) {
		// Null input yields null; an empty list yields an empty list.
		if (items == null) {
			return null;
		}
		ArrayList<FeedItem> array = new ArrayList<FeedItem>();
		for (String item : items) {
			// Each string is parsed once as a plain FeedItem only to read its type, then parsed
			// again as the concrete subclass that is stored.
			FeedItem feed = new FeedItem(item);
			// type 4 is an ad entry
			if (feed.getType() == 4) {
				array.add(new AdVideoItem(item));
			} else {
				array.add(new SmallVideoItem(item));
			}
		}
		return array;
	}

	/**
	 * Runs from onCreateView before the view is built, so extraItems is set by the time
	 * onViewCreated reads it; the "extra" argument is a key into BLShareObject, not the data
	 * itself.
	 */
	private void loadExtra() {
		Bundle extra = getArguments();
		if (extra != null && extra.containsKey("extra")) {
			Object obj = BLShareObject.take(extra.getString("extra"));
			setExtra(obj);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loadExtra();
		detailView = new SmallVideoDetailView(mContext);
		VerticalDragLayout layout = new VerticalDragLayout(mContext);
		android.view.ViewGroup.LayoutParams vlp = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addView(detailView, vlp);
		layout.setContentView(detailView.getDragContentView());
		layout.addScrollListener(new VerticalDragLayout.OnScrollListener() {
			@Override
			public void onScroll(float distance) {
				BLLog.d("onScroll:" + distance);
				// Drag progress is scaled so that a drag of one third of the screen height reaches
				// 1, e.g. 600 px on an 1800 px screen gives 3*600/1800 = 1; larger drags are
				// clamped to 1.
				float p = Math.abs(3 * distance / BLDensity.getScreenHeight());
				if (p > 1) {
					p = 1;
				}
				// While progress is below 1, the previous fragment's view is made visible; p is
				// used for nothing but this check.
				if (p < 1.0f) {
					Fragment preFragment = preFragment();
					if (preFragment != null) {
						preFragment.getView().setVisibility(View.VISIBLE);
					}
				}
				detailView.onDragScroll(distance);
			}

			@Override
			public void onScrollToExit() {
				finish();
			}
		});

		return layout;
	}

	@Override
	public void onDestroy() {
		detailView.onDestroy();
		super.onDestroy();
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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Activity activity = getActivity();
		BLActivity.setStatusBarLightMode(activity, false);

		Bundle extra = getArguments();
		// The "items" argument takes priority, and extraItems from the shared object is used only
		// when that key is absent; a present but null list loads nothing.
		if (extra != null && extra.containsKey("items")) {
			ArrayList<String> items = extra.getStringArrayList("items");
			if (items != null) {
				detailView.load(toFeedItems(items));
				int pos = extra.getInt("pos");
				int pageNo = extra.getInt("pageno", 1);
				detailView.setPageNo(pageNo);
				detailView.select(pos);
			}
		} else {
			if (extraItems != null) {
				detailView.load(extraItems);
				// Without arguments the shared list opens at the first item on page 1.
				int pos = 0;
				int pageNo = 1;
				if (extra != null) {
					pos = extra.getInt("pos");
					pageNo = extra.getInt("pageno", 1);
				}
				detailView.setPageNo(pageNo);
				detailView.select(pos);
			}
		}
	}

	/**
	 * Only an ArrayList is kept; any other object leaves extraItems unchanged.
	 */
	public void setExtra(Object extra) {
		if (extra instanceof ArrayList<?>) {
			extraItems = (ArrayList<FeedItem>) extra;
		}
	}
}
