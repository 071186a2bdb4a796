package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.ui.Fragment;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.ui.componets.AdVideoWebDetailView;

/** A video ad ("item": an AdVideoItem's JSON): its video above its landing page. */
public class AdVideoDetailFragment extends Fragment {

    private AdVideoWebDetailView detailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailView = new AdVideoWebDetailView(inflater.getContext());
        return attachSwipeBackLayout(attachActionBarView(detailView));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("item")) {
            detailView.load(createItem(args.getString("item")));
        }
    }

    protected AdItem createItem(String json) {
        return new AdVideoItem(json);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 88880001) {
            return detailView.onBackPressed();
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
    public void onDestroyView() {
        detailView.onDestroy();
        super.onDestroyView();
    }
}
