/*
 * Shows the user's recent search inputs with a delete control that clears them all. initView sets
 * up the RecyclerView and adapter, then wires the delete button's callback to report a stat, clear
 * InputRecentDao and reload, and then runs the first load. Loading queries the DAO through
 * BrowserApp.runInBackground and posts the result to the main handler, where it replaces the
 * adapter's list and shows the title only when there are entries.
 */
package com.melrara.browser.activity.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.InputRecentItem;
import com.melrara.browser.database.InputRecentDao;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.view.InputRecentLayout;
import com.melrara.browser.view.RemindDeleteButton;

import java.util.List;

public class InputRecentFragment extends BaseFragment {
    private InputRecentAdapter adapter;
    @Bind(R.id.rv_recent)
    RecyclerView rv_recent;
    @Bind(R.id.input_history_delete)
    RemindDeleteButton input_history_delete;
    @Bind(R.id.layout_input_recent)
    InputRecentLayout layout_input_recent;
    @Bind(R.id.layout_recent_title)
    View layout_recent_title;
    /**
     * Copied into the adapter once, in initView, so it must be assigned before the view is built;
     * later assignments do not reach the adapter.
     */
    InputRecentAdapter.ItemClickListener itemClickListener;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_input_recent;
    }

    @Override
    public final void initView(View view) {
        rv_recent.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new InputRecentAdapter();
        rv_recent.setAdapter(adapter);
        adapter.listener = itemClickListener;

        // 触摸列表区域时收起删除按钮
        layout_input_recent.setDispatchTouchEventListener(new InputRecentLayout.DispatchTouchEventListener() {
            @Override
            public void dispatchTouchEvent() {
                if (input_history_delete.isOpen()) {
                    input_history_delete.close();
                }
            }
        });
        // Fires on the button's delete callback, not on every tap; the reload after clearing
        // empties the rows and hides the title.
        input_history_delete.setOnRemindDeleteListener(new RemindDeleteButton.OnRemindDeleteListener() {
            @Override
            public void onClick() {
                // 点击删除
                // 数据上报
                StatsReporter.report("lsbr_delete_shistory");
                // 清除数据
                InputRecentDao.getInstance().clear();
                // 刷新列表
                loadRecentInputs();
            }
        });

        loadRecentInputs();
    }

    @OnClick({R.id.input_history_delete})
    public void onClick(View view) {
        if (view.getId() == R.id.input_history_delete) {
            // The tap only goes on to the button's own click(); clearing the data happens only
            // through the listener set in initView.
            input_history_delete.click();
        }
    }

    private void loadRecentInputs() {
        BrowserApp.runInBackground(new Runnable() {
            @Override
            public void run() {
                // 异步获取搜索历史
                final List<InputRecentItem> items = InputRecentDao.getInstance().queryAll();
                // A null result leaves the current rows and title as they are.
                if (items != null) {
                    BrowserApp.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The posted task can run after the activity has finished, so views
                            // are touched only while it is still present and not finishing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // 如果没有搜索历史则隐藏标题
                                layout_recent_title.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
                                // The adapter gets the new list reference rather than a copy, and
                                // then all rows are refreshed.
                                adapter.items = items;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }
}
