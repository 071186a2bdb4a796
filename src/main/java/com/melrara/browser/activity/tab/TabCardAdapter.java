/*
 * Binds tabs as thumbnail cards in a RecyclerView, each card sized by setItemSize and centered in
 * its row. A card shows the tab's display title, its JPEG thumbnail bytes or a white background,
 * and a close button whose background follows incognito mode. Taps on the card or on the close
 * button reach the listener as onTabSelect or onTabClose with the bound position.
 * updateCloseButtons lets the caller restyle visible close buttons after incognito changes without
 * a full rebind.
 */
package com.melrara.browser.activity.tab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrara.browser.R;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.ImageUtils;

/**
 * The tab card adapter.
 */
public class TabCardAdapter extends TabBaseRecyclerAdapter<TabCardAdapter.TabItemViewHolder> {

    /**
     * Card size in pixels; both stay 0 until setItemSize is called.
     */
    private int width, height;

    public TabCardAdapter(Context context) {
        super(context);
    }

    public final void setItemSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void updateCloseButtons(RecyclerView list) {
        for (int i = 0; i < getItemCount(); i++) {
            // Positions without an attached holder give null, which the instanceof check skips;
            // those cards pick up the current style when they next bind.
            RecyclerView.ViewHolder viewHolder = list.findViewHolderForAdapterPosition(i);

            if (viewHolder instanceof TabCardAdapter.TabItemViewHolder) {
                TabCardAdapter.TabItemViewHolder holder = (TabCardAdapter.TabItemViewHolder) viewHolder;
                holder.applyCloseTheme();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TabItemViewHolder itemHolder = (TabItemViewHolder) holder;
        // Until both sizes are set, binding does nothing, so a recycled holder keeps whatever it
        // showed before.
        if (width != 0 && height != 0) {
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width, height);
            lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            itemHolder.rlayout_tab_item.setLayoutParams(lParams);

            TabPage item = items.get(position);
            if (item != null) {
                itemHolder.tv_tab_title.setText(items.get(position).getDisplayTitle());

                // A tab without thumbnail bytes gets its bitmap cleared and a white background, so
                // a recycled card does not keep another tab's image.
                if (item.thumbnailBytes != null) {
                    ImageUtils.loadImage(itemHolder.iv_tab_item, item.thumbnailBytes, 0);
                } else {
                    itemHolder.iv_tab_item.setImageBitmap(null);
                    itemHolder.iv_tab_item.setBackgroundResource(R.color.white);
                }

                itemHolder.rlayout_tab_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // position is fixed when the row binds, which is why onTabClose marks the
                        // later rows changed so they rebind.
                        listener.onTabSelect(position);
                    }
                });

                itemHolder.fl_tab_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        listener.onTabClose(position);
                    }
                });

                itemHolder.applyCloseTheme();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_tab_item, parent, false);
        return new TabItemViewHolder(itemView);
    }

    public class TabItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.rlayout_tab_item)
        RelativeLayout rlayout_tab_item;

        @Bind(R.id.iv_tab_item)
        ImageView iv_tab_item;

        @Bind(R.id.tv_tab_title)
        public TextView tv_tab_title;

        @Bind(R.id.fl_tab_close)
        public View fl_tab_close;

        public TabItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public final void applyCloseTheme()
        {
            // Reads the incognito setting each time it runs, picking the alternate close selector
            // when it is on.
            fl_tab_close.setBackgroundResource(UserSettings.getInstance().isIncognito()
                    ? R.drawable.tab_item_close_ignore_selector : R.drawable.tab_item_close_selector);
        }
    }
}
