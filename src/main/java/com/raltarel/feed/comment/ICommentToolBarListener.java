package com.raltarel.feed.comment;

import android.view.View;

/** Told about taps on the comment toolbar's input, bubble, share and like views. */
public interface ICommentToolBarListener {
    void onChildClickListener(View v);
}
