/*
 * Shows the detail page of one video, reusing a VideoView that is passed in through BLShareObject
 * and taken off its current parent. setExtra detaches the player and remembers that parent;
 * onViewCreated parses the "item" argument and loads it at a start position; onDestroyView moves
 * the player back into the parent. Pause and resume reach the detail view only while this fragment
 * is the activity's last one, whereas hiding and showing pause or resume it directly.
 */
package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.BLLog;
import com.raltarel.core.BLShareObject;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.IFragmentInterface;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.ui.componets.VideoDetailView;
import com.raltarel.video.VideoView;

public class VideoDetailFragment extends Fragment {

	private VideoView videoView;
	private VideoItem videoItem;
	private ViewGroup videoParent;
	private VideoDetailView detailView;

	public VideoDetailFragment() {
	}

	/**
	 * Called at the start of onCreateView, so videoView is detached and stored before
	 * VideoDetailView is constructed with it.
	 */
	private void loadExtra() {
		Bundle extra = getArguments();
		if (extra != null && extra.containsKey("extra")) {
			Object obj = BLShareObject.take(extra.getString("extra"));
			setExtra(obj);
		}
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
		loadExtra();
		detailView = new VideoDetailView(inflater.getContext(), videoView);
		return attachSwipeBackLayout(attachActionBarViewOverlay(detailView));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ReportManager.getSingleton()
				.reportItemExit(videoItem,
						getDuration(),
						detailView.getPercent(),
						3000);
	}

	@Override
	public void onDestroyView() {
		// 还原 videoview 到原来的父布局上
		if (videoView != null) {
			if (videoView.getParent() != null) {
				// Stop-on-detach is turned off only for this removal, so taking the player off its
				// parent here does not trigger the behaviour that flag governs; it is turned back
				// on right after.
				videoView.setStopWhenDetached(false);
				((ViewGroup) videoView.getParent()).removeView(videoView);
				videoView.setStopWhenDetached(true);
				if (videoParent != null) {
					// Index 0 puts the player back as the first child of the parent remembered in
					// setExtra.
					videoParent.addView(videoView, 0);
					videoView.onEvent(200, null);
				}
			}
			// Runs even when the player had no parent, switching its controls to list mode.
			videoView.getControlView().setListMode(true);
		}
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
		// Menu id 88880001 is handed to the detail view's back handling, and its result is
		// returned.
		if (item.getItemId() == 88880001) {
			return detailView.onBackPressed();
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the topmost fragment pauses the view on lifecycle pauses; pausing while another
		// fragment sits on top is left to onHiddenChanged.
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
			videoItem = new VideoItem(extra.getString("item"));
			// The start position is read as a long and defaults to 0 when absent.
			long pos = extra.getLong("pos", 0);
			detailView.load(videoItem, pos);
		}
	}

	public void setExtra(Object extra) {
		// Any other object is ignored, leaving videoView null.
		if (extra instanceof VideoView) {
			videoView = (VideoView) extra;
			videoParent = (ViewGroup) videoView.getParent();
			// With no parent there is nothing to detach now and nothing to restore in
			// onDestroyView.
			if (videoParent != null) {
				videoView.setStopWhenDetached(false);
				videoParent.removeView(videoView);
				videoView.setStopWhenDetached(true);
			}
		}
	}
}
