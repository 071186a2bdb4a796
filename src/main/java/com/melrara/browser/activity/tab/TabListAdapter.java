/*
 * Binds tabs as text rows in a RecyclerView, highlighting the row whose position equals
 * TabManager's currentIndex. Styling runs in two passes: the first sets selection state, title
 * color and close icon tint by whether the row is current; the second overrides the current row
 * with the privacy background and colors in incognito mode, or sets the normal row background
 * otherwise. Row and close taps reach the listener, when one is set, as onTabSelect or onTabClose
 * with the bound position.
 */
package com.melrara.browser.activity.tab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrara.api.AppContextHolder;
import com.melrara.browser.R;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.TintBuilder;

public class TabListAdapter extends TabBaseRecyclerAdapter<TabListAdapter.TabListViewHolder> {

    /**
     * Shared singleton, read on every bind for the current index.
     */
    private TabManager tabManager = null;
    public TabListAdapter(Context context) {
        super(context);
        tabManager = TabManager.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.tab_list_item, parent, false);
        return new TabListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TabListViewHolder itemHolder = (TabListViewHolder) holder;

        TabPage item = items.get(position);
        if (item != null) {
            itemHolder.tv_tab_item.setText(item.getDisplayTitle());
        }

        // The current row is selected with a theme-colored title and close icon; other rows get
        // the base text color and a hint-colored icon. With currentIndex 2, only the row bound at
        // position 2 is selected.
        if (tabManager.currentIndex == position) {
            itemHolder.ll_tab_list_item.setSelected(true);
            itemHolder.tv_tab_item.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().appContext, R.color.base_theme_color));
            new TintBuilder().target(itemHolder.iv_tab_item_close).color(R.color.base_theme_color).build().applyTo(itemHolder.iv_tab_item_close);
        } else {
            itemHolder.ll_tab_list_item.setSelected(false);
            itemHolder.tv_tab_item.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().appContext, R.color.base_text_color));
            new TintBuilder().target(itemHolder.iv_tab_item_close).color(R.color.base_edit_hint_color).build().applyTo(itemHolder.iv_tab_item_close);
        }

        // Incognito is read on each bind, so a mode change shows once rows are rebound, for
        // example after notifyDataSetChanged.
        boolean isIncognito = UserSettings.getInstance().isIncognito();
        if (isIncognito) {
            // 无痕模式
            if (tabManager.currentIndex == position) {
                // Replaces the first pass's theme colors on the current row with privacy colors
                // and the incognito background.
                itemHolder.ll_tab_list_item.setBackgroundResource(R.drawable.tab_list_item_ignore_bg);
                itemHolder.tv_tab_item.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().appContext, R.color.privacy_theme_color));
                new TintBuilder().target(itemHolder.iv_tab_item_close).color(R.color.privacy_theme_color).build().applyTo(itemHolder.iv_tab_item_close);
            } else {
                // Non-current rows get the same state and colors the first pass already set.
                itemHolder.ll_tab_list_item.setSelected(false);
                itemHolder.tv_tab_item.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().appContext, R.color.base_text_color));
                new TintBuilder().target(itemHolder.iv_tab_item_close).color(R.color.base_edit_hint_color).build().applyTo(itemHolder.iv_tab_item_close);
            }
        } else {
            // 普通模式
            itemHolder.ll_tab_list_item.setBackgroundResource(R.drawable.tab_list_item_bg);
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The position is captured at bind, so rows must be rebound after a removal to
                // keep these indexes in step with the list.
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            }
        });

        itemHolder.tab_item_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onTabClose(position);
                }
            }
        });
    }

    public class TabListViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tab_item_close)
        View tab_item_close;

        @Bind(R.id.iv_tab_item_close)
        ImageView iv_tab_item_close;

        @Bind(R.id.tv_tab_item)
        TextView tv_tab_item;

        @Bind(R.id.ll_tab_list_item)
        LinearLayout ll_tab_list_item;

        public TabListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
