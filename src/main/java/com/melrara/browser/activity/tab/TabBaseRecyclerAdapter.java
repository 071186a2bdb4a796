/*
 * Common base for the tab switcher adapters: it keeps the TabPage list, an inflater from the given
 * context and the TabActionListener that receives row actions, while subclasses create and bind
 * the rows.
 */
package com.melrara.browser.activity.tab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class TabBaseRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    protected LayoutInflater inflater;

    protected List<TabPage> items = new ArrayList<>();

    protected TabActionListener listener;

    public TabBaseRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public final void requestCloseTab(int index) {
        // A close is forwarded only for an index below the item count and only when a listener is
        // set.
        if (getItemCount() > index) {
            if (listener != null) {
                listener.onTabCloseRequest(index);
            }
        }
    }

    public final void setListener(TabActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public final void setTabs(List<TabPage> pages) {
        // Null or empty lists are ignored and the old rows stay; a non-empty list is kept by
        // reference, not copied.
        if (pages != null && pages.size() > 0) {
            items = pages;
            notifyDataSetChanged();
        }
    }
}
