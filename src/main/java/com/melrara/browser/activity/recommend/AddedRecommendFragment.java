/*
 * Tab listing the user's saved shortcut cards. initView binds the list to ExistedListAdapter and
 * loads rows from RecommendDao after a 20 ms delay, and later reloads come from the
 * speed-dial-changed event. A tap reports the card to the callback with source 0. A long press
 * opens a one-entry menu at the last touch point whose delete action removes the card from list
 * and database, posts the change event, and reports source 0 with a null object so the activity
 * clears its form.
 */
package com.melrara.browser.activity.recommend;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.RecommendDao;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.RecommendUtils;
import com.melrara.browser.view.RecommendImageView;
import com.melrara.browser.view.dialog.MenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于多页面推荐卡片中 已存在卡片列表
 */
public class AddedRecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * 设置对应的指向控件位置
     */
    @Bind(R.id.existed_list)
    ListView mListView;
    @Bind(R.id.existed_list_empty)
    LinearLayout emptyTextView;

    private RecommendUtils.RecommendCallback callback;
    private Context context;

    /**
     * The callback is set only by this factory; both click handlers check it for null before use.
     */
    public static AddedRecommendFragment newInstance(RecommendUtils.RecommendCallback callback) {
        AddedRecommendFragment fragment = new AddedRecommendFragment();
        fragment.callback = callback;
        return fragment;
    }


    @Override
    public void onEvent(EventInfo ei) {
        // Reloads whenever cards change, including this fragment's own delete and the activity's
        // update.
        if (ei.getId() == EventConstants.EVT_HOME_SPEEDDIAL_CHANGED) {
            loadItems();
        }
        super.onEvent(ei);
    }

    private void loadItems() {
        // Only cards with non-zero canDelete are shown. For example, three stored cards with
        // canDelete 0, 1, 1 give two rows.
        List<RecommendItem> src_items = RecommendDao.getInstance().findAll();
        List<RecommendItem> items = new ArrayList<RecommendItem>();
        for (int i = 0; i < src_items.size(); i++) {
            if (src_items.get(i).getCanDelete() != 0) {
                items.add(src_items.get(i));
            }
        }
        adapter.setItems(items, context);
    }


    /**
     * Raw screen coordinates of the last touch on the list, used to place the long-press menu.
     */
    private int touchX = 0;
    private int touchY = 0;

    /**
     * 已有卡片列表适配器
     */
    ExistedListAdapter adapter;

    /**
     * 用于显示已有卡片的适配器
     */
    public final class ExistedListAdapter extends BaseAdapter {

        /**
         * The list passed to setItems is kept as given; the delete handler removes from it
         * directly.
         */
        List<RecommendItem> items;
        private Context context;

        final class ViewHolder {
            TextView titleView;
            RecommendImageView iconView;
            TextView urlView;
        }

        public final void setItems(List<RecommendItem> items, Context context) {
            this.items = items;
            this.context = context;
            notifyDataSetChanged(); // 表示数据发生改变调用getView() 再次画出界面
        }

        @Override
        public final int getCount() {
            // Before the first load the list is null and zero rows are reported, so the list's
            // empty view shows.
            return null == items ? 0 : items.size();
        }

        @Override
        public final Object getItem(int position) {
            return null == items ? null : items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated and its child views cached in a ViewHolder tag only once; recycled
            // rows reuse that holder.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.speeddial_list_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.favorite_title);
                holder.iconView = (RecommendImageView) convertView.findViewById(R.id.favicon);
                holder.urlView = (TextView) convertView.findViewById(R.id.favorite_url);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //得到当前位置的卡片
            RecommendItem item = items.get(position);

            holder.titleView.setText(item.getTitle());
            holder.urlView.setText(item.getUrl());
            holder.iconView.loadUrl(item);

            return convertView;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.speeddial_existed_list;
    }

    @Override
    public void initView(View rootView) {
        // setEmptyView 设置mlistView为空时需要显示的view
        mListView.setEmptyView(emptyTextView);
        // Saved here because the delayed load passes it to the adapter, which inflates rows with
        // it.
        context = getContext();
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ExistedListAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemLongClickListener(this);

        mListView.setOnItemClickListener(this);
        // Returns false, so the list still handles the touch normally while the coordinates are
        // captured.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                touchX = (int) ev.getRawX();
                touchY = (int) ev.getRawY();
                return false;
            }
        });

        // The first load is posted 20 ms later on the main handler rather than run inline.
        BrowserApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadItems();
            }
        }, 20);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 长按单击事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        final MenuDialog menuDialog = new MenuDialog(getContext());
        final ArrayList<String> items = new ArrayList<String>();
        items.add(getContext().getString(R.string.recommend_delete));
        menuDialog.show(view, touchX, touchY, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                menuDialog.dismiss();
                // The card is looked up by the long-pressed position captured when the menu
                // opened, not by the menu index i.
                if (items.get(i).equals(ResourceUtils.getContext().getString(R.string.recommend_delete))) {
                    RecommendItem item = (RecommendItem) mListView.getItemAtPosition(position);
                    if (adapter.items != null) {
                        adapter.items.remove(item);
                    }
                    // Order: the row is removed from the adapter list, the card is deleted from
                    // the database, the change event is posted (which reloads this list), the view
                    // is refreshed, and then the activity is told to reset.
                    RecommendDao.getInstance().delete(item);
                    EventPoster.postEvent(EventConstants.EVT_HOME_SPEEDDIAL_CHANGED, null, null, null);
                    adapter.notifyDataSetChanged();
                    if (callback != null) {
                        callback.onResult(0, position, null);
                    }
                }
            }
        });

        return true;
    }

    /**
     * A tap passes the stored card object itself, which the activity then edits in place and saves
     * through its update path.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        RecommendItem item = (RecommendItem) mListView.getItemAtPosition(position);
        if (callback != null) {
            callback.onResult(0, position, item);
        }
    }

}
