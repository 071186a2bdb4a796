/*
 * RecyclerView adapter for recent search inputs: each row shows an item's text beside a fixed
 * search icon, and a tap passes that item to the listener. The owning fragment writes items and
 * listener directly and calls notifyDataSetChanged itself, so the adapter has no setter.
 */
package com.melrara.browser.activity.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.bean.InputRecentItem;

import java.util.ArrayList;
import java.util.List;

public class InputRecentAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty list, not null; the null check in getItemCount covers a null list
     * assigned from outside.
     */
    List<InputRecentItem> items = new ArrayList<>();
    ItemClickListener listener;
    private LayoutInflater inflater;
    
    public InputRecentAdapter() {
        inflater = LayoutInflater.from(BrowserApp.getAppContext());
    }
    
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params while attach stays false, because RecyclerView
        // adds the row itself.
        View view = inflater.inflate(R.layout.layout_search_suggestion_item, parent, false);
        return new InputRecentHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InputRecentHolder suggestViewHolder = (InputRecentHolder) holder;
        InputRecentItem item = items.get(position);
        if (item != null) {
            suggestViewHolder.tv_suggestion_item.setText(item.getContent());
            suggestViewHolder.iv_suggestion_item.setImageResource(R.drawable.search_input_icon);
        }
    }
    
    public class InputRecentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.tv_suggestion_item)
        TextView tv_suggestion_item;
        @Bind(R.id.iv_suggestion_item)
        ImageView iv_suggestion_item;
        
        public InputRecentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row is the click target, not just the text or the icon.
            itemView.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or the data
            // has changed before the next layout; the tap is then dropped rather than indexing
            // items with -1.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(items.get(position));
            }
        }
    }
    
    public interface ItemClickListener {
        void onItemClick(InputRecentItem item);
    }
}
