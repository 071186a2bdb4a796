/*
 * Feed list pinned to one channel: it builds a ChannelItem with ID "50000" and type 2 in place of
 * the base channel selection.
 */
package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.View;

import com.raltarel.feed.model.ChannelItem;

public class SmallVideoListFragment extends FeedListFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Set ahead of super.onViewCreated, so the id is already in place during the base class's
		// view setup.
		mView.setBottomTabId(6);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void selectChannel() {
		mView.changeSystemStatusbar(getActivity());
		ChannelItem channel = new ChannelItem();
		channel.setID("50000");
		channel.setType(2);
		mView.selectChannel(channel);
	}
}
