package com.raltarel.feed.model;

import java.util.ArrayList;

/** The strip of hot small videos inside the news list (type 10, template 129). */
public class FeedHotSmallVideoItem extends ExtFeedItem {
    private ArrayList<SmallVideoItem> mVideos;

    public ArrayList<SmallVideoItem> getFeedHotSmallVideos() {
        return mVideos;
    }

    public void setFeedHotSmallVideos(ArrayList<SmallVideoItem> videos) {
        mVideos = videos;
    }
}
