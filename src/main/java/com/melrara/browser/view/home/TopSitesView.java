/*
 * Shows a three-column grid of site titles in a RecyclerView. The constructor inflates the layout,
 * binds the grid and attaches a single adapter. showContent then swaps in a SiteItem list parsed
 * from the embedded JSON and tells the adapter to redraw. The adapter and holder are inner
 * classes, so they read the outer view's topSites and inflater directly.
 */
package com.melrara.browser.view.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.melrara.browser.R;
import com.melrara.browser.bean.SiteItem;

import java.util.ArrayList;
import java.util.List;

public class TopSitesView extends LinearLayout {
    /**
     * Column count for the grid layout manager; six items fill two rows of three.
     */
    private static final int COLUMN_NUM = 3;

    private LayoutInflater inflater;
    private TopSitesAdapter topSitesAdapter;
    private List<SiteItem> topSites;

    @Bind(R.id.rv_top_site)
    RecyclerView recyclerView;

    private static final String simpleData = "[{\"title\":\"Netflix\",\"url\":\"https://xw.qq.com/\",\"icon\":\"c-3.png\"}," +
            "{\"title\":\"Wiki\",\"url\":\"https://m.hao123.com/\",\"icon\":\"c-2.png\"}," +
            "{\"title\":\"Ask\",\"url\":\"https://m.baidu.com/\",\"icon\":\"c-1.png\"}," +
            "{\"title\":\"Instagram\",\"url\":\"https://m.weibo.com/\",\"icon\":\"c-6.png\"}," +
            "{\"title\":\"Yahoo\",\"url\":\"https://h5.m.taobao.com/\",\"icon\":\"c-7.png\"}," +
            "{\"title\":\"Amazon\",\"url\":\"https://h5.m.taobao.com/\",\"icon\":\"c-7.png\"}]";

    public TopSitesView(Context context) {
        this(context, null);
    }

    public TopSitesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list starts empty, so the adapter reports zero items until showContent runs.
        topSites = new ArrayList<>();
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_top_site, this);
        ButterKnife.bind(this, this);
        // Disables the overscroll glow at the grid's edges.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_NUM));
        topSitesAdapter = new TopSitesAdapter();
        recyclerView.setAdapter(topSitesAdapter);
    }

    public void showContent(List<SiteItem> topSites) {
        // The list is rebuilt by parsing simpleData with fastjson into SiteItem objects, replacing
        // whatever list was held before.
        this.topSites = JSONArray.parseArray(simpleData, SiteItem.class);
        // This is a full refresh: every visible cell is rebound, because the whole list was
        // replaced.
        topSitesAdapter.notifyDataSetChanged();
    }

    public class TopSitesViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_top_site_item)
        TextView tv_top_site_item;
        @Bind(R.id.iv_top_site_item)
        ImageView iv_top_site_item;

        public TopSitesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class TopSitesAdapter extends RecyclerView.Adapter<TopSitesViewHolder> {

        @Override
        public int getItemCount() {
            // A null list is reported as zero items.
            return topSites != null ? topSites.size() : 0;
        }

        @Override
        public void onBindViewHolder(TopSitesViewHolder holder, int position) {
            SiteItem siteItem = topSites.get(position);
            // Only the title is set here; a null entry leaves the holder's text as it was.
            if (siteItem != null) {
                holder.tv_top_site_item.setText(siteItem.getTitle());
            }
        }

        @Override
        public TopSitesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item view is inflated against the parent so it gets correct layout params, but
            // it is not attached, because RecyclerView attaches item views itself.
            return new TopSitesViewHolder(inflater.inflate(R.layout.layout_top_site_item, parent, false));
        }
    }
}
