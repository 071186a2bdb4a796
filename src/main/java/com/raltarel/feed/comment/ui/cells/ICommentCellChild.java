package com.raltarel.feed.comment.ui.cells;

import android.view.View;

/** Told about a tap on a comment's like, report or delete view. */
public interface ICommentCellChild {
    void onCellChildClickListener(View child, ICommentCell cell);
}
