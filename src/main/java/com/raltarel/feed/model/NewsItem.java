package com.raltarel.feed.model;

/** An article (type 0) or a question page (type 5). */
public class NewsItem extends ExtFeedItem {

    public NewsItem() {
    }

    public NewsItem(String jsonStr) {
        super(jsonStr);
    }
}
