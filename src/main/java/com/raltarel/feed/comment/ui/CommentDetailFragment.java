package com.raltarel.feed.comment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.ui.Fragment;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.ui.components.VideoCommentDetailView;
import com.raltarel.feed.model.FeedItem;

/** A comment with its replies ("item": the feed item's JSON, "commentItem": the comment's). */
public class CommentDetailFragment extends Fragment {

    private VideoCommentDetailView detailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailView = new VideoCommentDetailView(inflater.getContext());
        return attachSwipeBackLayout(attachActionBarView(detailView));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            detailView.load(new FeedItem(args.getString("item")), new CommentItem(args.getString("commentItem")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 88880001) {
            return detailView.onBackPressed() && detailView.getVisibility() == View.VISIBLE;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        detailView.onBackPressed();
        super.onDestroyView();
    }
}
