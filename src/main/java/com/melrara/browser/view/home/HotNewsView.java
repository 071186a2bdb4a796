/*
 * Renders a numbered list of at most five hot-news rows inside its container, or hides itself when
 * there is nothing to show. Each call to showContent rebuilds the rows from scratch, inflating one
 * row layout per item and filling in its rank and its value text.
 */
package com.melrara.browser.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrara.browser.R;
import com.melrara.browser.bean.StringHolder;

import java.util.List;

public class HotNewsView extends LinearLayout {

    @Bind(R.id.ll_hot_news)
    LinearLayout ll_hot_news;

    private List<StringHolder> hotNewsItems;

    private static final String simpleData = "[{\"title\":\"Ngulik Resep Masakan Ala Cheff Marinka dan Farah Quinn Yuk!\",\"url\":\"https://xw.qq.com/\",\"icon\":\"c-3.png\"}," +
            "{\"title\":\"Ngulik Resep Masakan Ala Cheff Marinka dan Farah Quinn Yuk!\",\"url\":\"https://xw.qq.com/\",\"icon\":\"c-3.png\"}," +
            "{\"title\":\"Ngulik Resep Masakan Ala Cheff Marinka dan Farah Quinn Yuk!\",\"url\":\"https://xw.qq.com/\",\"icon\":\"c-3.png\"}," +
            "{\"title\":\"Ngulik Resep Masakan Ala Cheff Marinka dan Farah Quinn Yuk!\",\"url\":\"https://xw.qq.com/\",\"icon\":\"c-3.png\"}," +
            "{\"title\":\"Ngulik Resep Masakan Ala Cheff Marinka dan Farah Quinn Yuk!\",\"url\":\"https://xw.qq.com/\",\"icon\":\"c-3.png\"}]";
    /**
     * Upper bound on rows drawn; longer lists are cut after the fifth item.
     */
    private static final int MAX_COUNT = 5;

    public HotNewsView(Context context) {
        this(context, null);
    }

    public HotNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The container layout is inflated into this view before binding, so ll_hot_news exists by
        // the time showContent runs.
        View.inflate(getContext(), R.layout.layout_hot_news, this);
        ButterKnife.bind(this, this);
    }

    @OnClick({R.id.ll_hot_news})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_hot_news:
                break;
        }
    }

    public void showContent(List<StringHolder> hotNewsItems) {
        this.hotNewsItems = hotNewsItems;
        // Null or empty input collapses the whole view with GONE; any earlier rows stay in the
        // container but are hidden.
        if (this.hotNewsItems == null || this.hotNewsItems.size() == 0) {
            setVisibility(GONE);
        } else {
            // The container is cleared first, so repeated calls replace the rows instead of
            // appending to them.
            ll_hot_news.removeAllViews();
            // count is min(size, MAX_COUNT): 8 items give 5 rows, and 3 items give 3 rows.
            int count = MAX_COUNT;
            if (hotNewsItems.size() < MAX_COUNT) {
                count = hotNewsItems.size();
            }
            for (int index = 0; index < count; index++) {
                StringHolder siteItem = hotNewsItems.get(index);
                // The row is inflated without a parent, so it is added with the container's
                // default layout params.
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_news_item, null);
                TextView tv_hot_news_num = (TextView) contentView.findViewById(R.id.tv_hot_news_item_num);
                TextView tv_hot_news_content = (TextView) contentView.findViewById(R.id.tv_hot_news_item_content);
                // The rank is 1-based: index 0 shows "1".
                tv_hot_news_num.setText(String.valueOf(index + 1));
                tv_hot_news_content.setText(siteItem.value);
                ll_hot_news.addView(contentView);
            }
            setVisibility(VISIBLE);
        }
    }

}
