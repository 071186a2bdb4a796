package com.raltarel.feed.ui;

import com.raltarel.feed.model.AdItem;

/** An ad ("item": an AdItem's JSON): its landing page, without a video. */
public class AdDetailFragment extends AdVideoDetailFragment {

    @Override
    protected AdItem createItem(String json) {
        return new AdItem(json);
    }
}
