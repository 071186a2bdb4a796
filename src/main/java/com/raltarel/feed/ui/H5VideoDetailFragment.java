package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.ui.Fragment;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.ui.componets.H5VideoDetailView;

/** A video played by its web page ("item": a VideoItem's JSON, "place"), with its comments below. */
public class H5VideoDetailFragment extends Fragment {

    private H5VideoDetailView detailView;
    private VideoItem videoItem;
    private int place;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailView = new H5VideoDetailView(inflater.getContext());
        return attachSwipeBackLayout(attachActionBarView(detailView));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("item")) {
            videoItem = new VideoItem(args.getString("item"));
            place = args.getInt("place", 1000);
            detailView.load(videoItem, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 88880001) {
            return detailView.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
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
        ReportManager.getSingleton().reportItemExit(videoItem, getDuration(), detailView.getPercent(), place);
        detailView.onDestroy();
    }
}
