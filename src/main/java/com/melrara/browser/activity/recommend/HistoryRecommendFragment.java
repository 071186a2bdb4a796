/*
 * Shows the browsing history in a list and hands a tapped entry to the callback given at creation.
 * initView attaches the adapter and posts the first load 50 ms later through BrowserApp's main
 * handler. An EVT_HOME_SPEEDDIAL_CHANGED event reloads the list in the same way, from
 * HistoryDao.findAll. The adapter renders the title, the URL and a decoded icon or a fallback icon
 * for each entry, and onItemClick passes the entry on with the source code 2.
 */
package com.melrara.browser.activity.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.melrara.api.utils.BitmapUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.bean.HistoryItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.utils.RecommendUtils;

import java.util.List;

public class HistoryRecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.history_list)
    ListView mListView;
    /**
     * Shown by the ListView instead of rows while the adapter count is 0, both before the first
     * load and when HistoryDao returns no entries.
     */
    @Bind(R.id.history_empty)
    LinearLayout emptyTextView;

    public HistoryAdapter adapter;

    /**
     * Held only in this field and never written to the arguments, so it can be null, and
     * onItemClick guards against that.
     */
    private RecommendUtils.RecommendCallback listener;

    public static HistoryRecommendFragment newInstance(RecommendUtils.RecommendCallback listener) {
        HistoryRecommendFragment fragment = new HistoryRecommendFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onEvent(EventInfo info) {
        // loadHistory calls into the adapter that initView creates, and the base class gets the
        // event after the reload.
        if (info.getId() == EventConstants.EVT_HOME_SPEEDDIAL_CHANGED) {
            loadHistory();
        }
        super.onEvent(info);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.speeddial_history_list;
    }

    @Override
    public final void initView(View view) {
        // setEmptyView lets the ListView switch between its rows and emptyTextView by itself as
        // the count changes.
        mListView.setEmptyView(emptyTextView);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new HistoryAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // The history read runs 50 ms after initView returns rather than inline, so the list first
        // shows the empty layout.
        BrowserApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHistory();
            }
        }, 50);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterForContextMenu(mListView);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Replaces the adapter's list with a complete new read on every call and hands over the
     * context that getView needs for inflating.
     */
    private void loadHistory() {
        // 获取历史列表
        List<HistoryItem> history = HistoryDao.getInstance().findAll();
        adapter.setData(history, getContext());
    }

    public final class HistoryAdapter extends BaseAdapter {

        private List<HistoryItem> items;
        private Context context;

        /**
         * Stores the list reference and the context, then notifies the ListView so it reads
         * getCount and getView again; null stands for an empty list.
         */
        public final void setData(List<HistoryItem> items, Context context) {
            this.items = items;
            this.context = context;
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public final Object getItem(int index) {
            // An index past the end throws from List.get when a list is present; null comes back
            // only while no list has been set.
            return items == null ? null : items.get(index);
        }

        @Override
        public final long getItemId(int index) {
            // Ids are plain positions, so the same id can refer to a different entry after a
            // reload.
            return index;
        }

        @Override
        public final View getView(final int index, View convertView, ViewGroup parent) {
            // Only a freshly inflated row gets its views looked up and its holder stored as the
            // tag; a recycled row reads that holder back.
            HistoryItemViewHolder holder = new HistoryItemViewHolder();
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.speeddial_list_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.favorite_title);
                holder.iconView = (ImageView) convertView.findViewById(R.id.favicon_imgview);
                // The layout carries two icon views, and this list hides favicon and fills only
                // favicon_imgview.
                convertView.findViewById(R.id.favicon).setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.urlView = (TextView) convertView.findViewById(R.id.favorite_url);
                convertView.setTag(holder);
            } else {
                holder = (HistoryItemViewHolder) convertView.getTag();
            }

            HistoryItem item = items.get(index);
            holder.titleView.setText(item.getTitle());
            holder.urlView.setText(item.getUrl());
            // Icon bytes are decoded into a bitmap each time a row binds; without bytes the row
            // gets the app_web_browser drawable, so a reused row never keeps an old icon.
            if (item.getIconBytes() != null) {
                Bitmap bitmap = BitmapUtils.decode(item.getIconBytes());
                holder.iconView.setImageBitmap(bitmap);
            } else {
                holder.iconView.setImageResource(R.drawable.app_web_browser);
            }

            return convertView;
        }

        final class HistoryItemViewHolder {
            TextView titleView;
            TextView urlView;
            ImageView iconView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition resolves through the adapter's getItem to the HistoryItem at that
        // index; 2 marks the result as history, where the bookmark list passes 1.
        HistoryItem item = (HistoryItem) mListView.getItemAtPosition(position);
        if (listener != null) {
            listener.onResult(2, position, item);
        }
    }

}
