package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.componet.VerticalDragLayout;
import com.raltarel.feed.ui.componets.PictureListView;

import java.util.ArrayList;

/**
 * Pictures in a pager ("urls", starting at "pos"), each with its counter and save button. A tap
 * closes it; so does dragging the picture up or down far enough.
 */
public class BrowserPictureFragment extends Fragment {

    protected PictureListView pictureView;
    protected VerticalDragLayout dragLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pictureView = new PictureListView(inflater.getContext());
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dragLayout = new VerticalDragLayout(inflater.getContext());
        dragLayout.addView(pictureView);
        dragLayout.setContentView(pictureView.getDragContentView());
        dragLayout.addScrollListener(new VerticalDragLayout.OnScrollListener() {
            @Override
            public void onScroll(float distance) {
                pictureView.onDragScroll(distance);
            }

            @Override
            public void onScrollToExit() {
                finish();
            }
        });
        return dragLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("urls")) {
            show(args.getStringArrayList("urls"), args.getInt("pos"));
        }
    }

    protected void show(ArrayList<String> urls, int pos) {
        pictureView.load(urls);
        pictureView.select(pos);
    }
}
