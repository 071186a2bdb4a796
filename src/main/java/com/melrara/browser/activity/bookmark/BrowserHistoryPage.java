/*
 * Shows the browsing history in an expandable list grouped by date, with a search box. Tapping an
 * entry opens its url, and a long press offers deletion. The adapter keeps parallel lists:
 * groupTitles, and childItems holding the entries under each title by the same index. groupByDate
 * fills both from a flat list. The initial background load, the search watcher and the cancel
 * button each rebuild that data and then call expandAllGroups. Group clicks are consumed, so
 * groups stay expanded. ClearHistoryConfirmListener empties the same adapter lists.
 */
package com.melrara.browser.activity.bookmark;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.api.AppContextHolder;
import com.melrara.api.task.TaskExecutor;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.HistoryItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.KeyboardUtils;
import com.melrara.browser.view.dialog.MenuDialog;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on history entries, long presses anywhere in the list, and editor actions from the
 * search field.
 */
public class BrowserHistoryPage extends BaseFragment implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener, TextView.OnEditorActionListener {
    @Bind(R.id.history)
    ExpandableListView mHistoryListView;
    @Bind(R.id.history_empty)
    LinearLayout emptyTextView;
    @Bind(R.id.bookmark_search_wrap)
    FrameLayout mSearchParent;
    @Bind(R.id.bookmark_search)
    EditText mSearchEditText;
    @Bind(R.id.bookmark_search_cancel)
    FrameLayout mSearchCancel;

    public HistoryExpandableAdapter adapter;

    /**
     * Raw screen coordinates of the latest touch on the list, used to place the long-press menu.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.browser_history_layout;
    }

    @Override
    public final void initView(View view) {
        mHistoryListView.setEmptyView(emptyTextView);
        mHistoryListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new HistoryExpandableAdapter();
        mHistoryListView.setAdapter(adapter);
        mHistoryListView.setOnChildClickListener(BrowserHistoryPage.this);
        // Returning true consumes group clicks, so a group header can never collapse its entries.
        mHistoryListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        // Returns false so the list still handles the touch after the coordinates are stored for
        // the menu.
        mHistoryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                lastTouchX = (int) motionEvent.getRawX();
                lastTouchY = (int) motionEvent.getRawY();
                return false;
            }
        });
        mHistoryListView.setOnItemLongClickListener(BrowserHistoryPage.this);

        mSearchEditText.addTextChangedListener(searchTextWatcher);
        mSearchEditText.setOnEditorActionListener(BrowserHistoryPage.this);
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    StatsReporter.report("lsbr_mh_search");
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning false leaves the editor action unconsumed.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        HistoryItem historyItem = (HistoryItem) adapter.getChild(groupPosition, childPosition);
        EventPoster.postEvent(EventConstants.EVT_PAGE_LOAD_URL, historyItem.getUrl(), null, null);
        // Posts the url as a page-load event, then backs out of this page.
        getActivity().onBackPressed();
        return true;
    }

    @OnClick({R.id.bookmark_search_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bookmark_search_cancel:
                mSearchCancel.setVisibility(View.GONE);
                // Setting empty text fires searchTextWatcher, which already reloads and expands.
                // The reload and expand below repeat that work.
                mSearchEditText.setText("");
                KeyboardUtils.hideSoftKeyboard(view);
                mSearchParent.setFocusable(true);
                mSearchParent.setFocusableInTouchMode(true);
                mSearchParent.requestFocus();
                adapter.reload();
                expandAllGroups();
                break;
        }
    }

    /**
     * Groups added by a rebuild start out collapsed, so every rebuild of the data ends with this
     * call. The check skips the work when the list view is not bound.
     */
    public final void expandAllGroups() {
        if (mHistoryListView != null) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                mHistoryListView.expandGroup(i);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The flat position is converted to a packed group and child pair. A child index below 0
        // means a group header was pressed, and no menu opens for it.
        long packedPosition = mHistoryListView.getExpandableListPosition(position);
        final int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        final int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
        if (childPosition < 0) {
            return false;
        }

        List<String> items = new ArrayList<String>();
        items.add(getContext().getString(R.string.favorite_history_delete_history));

        MenuDialog menuDialog = new MenuDialog(getContext());
        StatsReporter.report("lsbr_mh_historypop");
        menuDialog.show(view, lastTouchX, lastTouchY, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuDialog.dismiss();
                String item = items.get(position);
                if (item.equals(ResourceUtils.getContext().getString(R.string.favorite_history_delete_history))) {
                    // groupPosition and childPosition were captured at the long press. They still
                    // index the right entry only if the list has not been rebuilt before the
                    // choice is made.
                    HistoryItem myHistoryItem = (HistoryItem) adapter.getChild(groupPosition, childPosition);
                    HistoryDao.getInstance().delete(myHistoryItem);
                    if (adapter.groupTitles != null && adapter.childItems != null) {
                        // Deletes the entry from its group. When that group becomes empty, its
                        // title and child list are both removed, so the two lists stay aligned by
                        // index.
                        adapter.childItems.get(groupPosition).remove(childPosition);
                        if (adapter.childItems.get(groupPosition).size() == 0) {
                            adapter.childItems.remove(groupPosition);
                            adapter.groupTitles.remove(groupPosition);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // The toast shows the chosen menu label.
                ToastUtils.show(getContext(), item);
            }
        });
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //异步查询历史记录
        TaskExecutor.getInstance().execute(new TaskExecutor.BackgroundTask() {
            @Override
            public Object doInBackground() {
                return HistoryDao.getInstance().findAll();
            }

            @Override
            public void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                final List<HistoryItem> historys = (List<HistoryItem>) obj;
                if (historys != null) {
                    adapter.context = AppContextHolder.getInstance().context;
                    if (adapter.groupTitles == null) {
                        adapter.groupTitles = new ArrayList<>();
                    } else {
                        adapter.groupTitles.clear();
                    }
                    if (adapter.childItems == null) {
                        adapter.childItems = new ArrayList<>();
                    } else {
                        adapter.childItems.clear();
                    }
                    adapter.groupByDate(historys);
                    adapter.notifyDataSetChanged();
                    expandAllGroups();
                }
            }
        });
    }

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Empty text reloads the full history through the adapter and re-expands its
                // groups.
                if (TextUtils.isEmpty(editable)) {
                    mSearchCancel.setVisibility(View.GONE);
                    adapter.reload();
                    expandAllGroups();
                } else {
                    mSearchCancel.setVisibility(View.VISIBLE);
                    String word = editable.toString().trim();
                    List<HistoryItem> historys = HistoryDao.getInstance().findAll();
                    // The loop walks this copy and removes from the database list, so no list
                    // changes while it is being iterated. An entry stays when its title or its url
                    // contains the trimmed word, ignoring case.
                    ArrayList<HistoryItem> allHistorys = new ArrayList<>();
                    allHistorys.addAll(historys);
                    if (!TextUtils.isEmpty(word)) {
                        for (HistoryItem history : allHistorys) {
                            if (!history.getTitle().toLowerCase().contains(word.toLowerCase())
                                    && !history.getUrl().toLowerCase().contains(word.toLowerCase())) {
                                historys.remove(history);
                            }
                        }
                    }
                    // Both parallel lists are cleared before groupByDate regroups only the
                    // matches.
                    adapter.groupTitles.clear();
                    adapter.childItems.clear();
                    adapter.groupByDate(historys);
                    adapter.notifyDataSetChanged();
                    expandAllGroups();
                }
            } catch (Exception ex) {
                // Any exception while searching is logged and swallowed. The list keeps its
                // current contents.
                LogUtil.logException(ex);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Reports a view of the history page each time it becomes visible.
            StatsReporter.report("lsbr_mh_history");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
