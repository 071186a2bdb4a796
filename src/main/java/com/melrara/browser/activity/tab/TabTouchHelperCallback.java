package com.melrara.browser.activity.tab;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swiping a tab away asks the adapter to close it: cards in a horizontal list are swiped up, rows
 * in a vertical list sideways. Nothing is dragged.
 */
public class TabTouchHelperCallback extends ItemTouchHelper.Callback {
    private final TabBaseRecyclerAdapter adapter;

    public TabTouchHelperCallback(TabBaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        return makeMovementFlags(0, horizontal ? ItemTouchHelper.UP : ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.requestCloseTab(viewHolder.getAdapterPosition());
    }
}
