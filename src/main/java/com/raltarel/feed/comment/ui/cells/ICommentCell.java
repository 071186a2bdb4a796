package com.raltarel.feed.comment.ui.cells;

import com.raltarel.feed.comment.model.CommentItem;

/** A view that shows one comment. */
public interface ICommentCell {
    CommentItem getItem();
}
