package com.raltarel.feed.comment;

/** What the comment editor asks of the screen it sits on. */
public interface ICommentListener {
    void showCommentEditView();

    void hideCommentEditView();

    void submitComment();
}
