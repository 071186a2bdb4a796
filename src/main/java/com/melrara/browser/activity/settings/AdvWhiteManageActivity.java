/*
 * Shows the stored ad-block whitelist entries in a list and lets the user remove them. initViews
 * wires up the list, then loads every entry through AdvBlockWhiteDao.queryAll in a background task
 * and hands the result to the adapter. A long press opens a two-item menu: one choice deletes the
 * pressed entry at once, the other toggles an edit mode. In edit mode, taps collect host names in
 * the adapter's selectedHosts, and a bottom bar offers delete and done. Both bottom buttons end in
 * exitEditMode, and every deletion is applied to the database and to the adapter's list together.
 */
package com.melrara.browser.activity.settings;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.api.AppContextHolder;
import com.melrara.api.task.TaskExecutor;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.bean.AdvBlockWhite;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.database.AdvBlockWhiteDao;
import com.melrara.browser.view.TitleBarView;
import com.melrara.browser.view.dialog.MenuDialog;
import com.melrara.framework.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvWhiteManageActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @Bind(R.id.adv_white_manage_feedback)
    TitleBarView tbv_feedback;
    @Bind(R.id.dv_white_manage_listview)
    ListView listview;
    @Bind(R.id.dv_white_manage_bottom_base)
    FrameLayout mBottomParent;
    @Bind(R.id.dv_white_manage_empty)
    LinearLayout emptyTextView;

    WhiteListAdapter mAdapter;

    /**
     * Raw screen coordinates of the latest touch on the list. The touch listener writes them and
     * the long-press menu reads them to place itself.
     */
    private int mTouchX = 0;
    private int mTouchY = 0;
    private TitleBarView.OnTitleBarConfirmListener mConfirmListener = new TitleBarView.OnTitleBarConfirmListener() {
        @Override
        public void onConfirmClick() {
        }
    };
    private TitleBarView.OnTitleBarBackListener mBackListener = new TitleBarView.OnTitleBarBackListener() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.activity_adv_white_manage;
    }

    @Override
    public final void initViews() {
        listview.setEmptyView(emptyTextView);
        tbv_feedback.setTitleBarBackListener(mBackListener);
        mAdapter = new WhiteListAdapter();
        listview.setAdapter(mAdapter);
        listview.setOnItemLongClickListener(this);
        listview.setOnItemClickListener(this);
        // The listener returns false so the list still gets the event and can fire its click and
        // long-click callbacks; it only records where the finger was.
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // remember the touch position for the popup menu
                mTouchX = (int) motionEvent.getRawX();
                mTouchY = (int) motionEvent.getRawY();
                return false;
            }
        });
        TaskExecutor.getInstance().execute(new TaskExecutor.BackgroundTask() {
            @Override
            public Object doInBackground() {
                return AdvBlockWhiteDao.getInstance().queryAll();
            }

            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);
                // If the query yields null, the adapter keeps whatever list it had. The adapter's
                // context is set only here, once data arrives.
                List<AdvBlockWhite> list = (List<AdvBlockWhite>)result;
                if (list != null) {
                    mAdapter.items = list;
                    mAdapter.context = AdvWhiteManageActivity.this;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick({R.id.dv_white_manage_bottom_delete, R.id.dv_white_manage_bottom_done})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dv_white_manage_bottom_delete:
                // For each selected host, only the first entry with an equal host name is deleted.
                // The break is needed because removing from items while the for-each loop carries
                // on over it would throw ConcurrentModificationException on the next step.
                // Example: with hosts a and b selected, two lookups run and at most two rows are
                // removed.
                if (mAdapter.selectedHosts.size() > 0) {
                    for (String host : mAdapter.selectedHosts) {
                        for (AdvBlockWhite white : mAdapter.items) {
                            if (white.getHostName().equals(host)) {
                                AdvBlockWhiteDao.getInstance().delete(white);
                                mAdapter.items.remove(white);
                                break;
                            }
                        }
                    }
                }
                // The list is refreshed and edit mode is left even when nothing was selected.
                mAdapter.notifyDataSetChanged();
                exitEditMode();
                break;
            case R.id.dv_white_manage_bottom_done:
                exitEditMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(EventInfo e) {

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mConfirmListener = null;
        mBackListener = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps outside edit mode do nothing. In edit mode, a tap toggles the entry's host name in
        // selectedHosts and then relabels the delete button. With three hosts selected it shows
        // the count-formatted label in the active color; at zero it goes back to the plain label
        // in the disabled color.
        if (mAdapter.editMode) {
            AdvBlockWhite item = (AdvBlockWhite) mAdapter.getItem(position);
            if (mAdapter.selectedHosts.contains(item.getHostName())) {
                mAdapter.selectedHosts.remove(item.getHostName());
            } else {
                mAdapter.selectedHosts.add(item.getHostName());
            }
            mAdapter.notifyDataSetChanged();
            int size = mAdapter.selectedHosts.size();
            TextView tv = (TextView) mBottomParent.findViewById(R.id.dv_white_manage_bottom_delete);
            if (size > 0) {
                tv.setText(getString(R.string.download_delete_with_count, size));
                tv.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.favorite_history_bottom_text_background));
            } else {
                tv.setText(getString(R.string.base_delete));
                tv.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.favorite_history_favorite_delete_disable_color));
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // Position 0 deletes one entry and position 1 toggles edit mode. The chosen item is
        // matched back by comparing its text with the same string resources, not by index.
        final ArrayList<String> items = new ArrayList<>();
        items.add(this.getString(R.string.adv_delete_one_item));
        items.add(this.getString(R.string.adv_delete_items));
        final MenuDialog dialog  = new MenuDialog(this);
        dialog.show(view, mTouchX, mTouchY, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                dialog.dismiss();
                String str = items.get(pos);
                if (str.equals(ResourceUtils.getResources().getString(R.string.adv_delete_one_item))) {
                    // position is the long-pressed row captured by the outer callback, not pos
                    // from the menu.
                    AdvBlockWhite item = (AdvBlockWhite) listview.getItemAtPosition(position);
                    AdvBlockWhiteDao.getInstance().delete(item);
                    if (mAdapter.items != null) {
                        mAdapter.items.remove(item);
                    }
                    mAdapter.notifyDataSetChanged();
                    ToastUtils.show(AdvWhiteManageActivity.this, R.string.adv_delete_one_item_success);
                } else if (str.equals(ResourceUtils.getResources().getString(R.string.adv_delete_items))) {
                    // switch edit mode
                    mAdapter.editMode = !mAdapter.editMode;
                    mAdapter.notifyDataSetChanged();
                    // show or hide bottom bar
                    if (mAdapter.editMode) {
                        mBottomParent.setVisibility(View.VISIBLE);
                    } else {
                        mBottomParent.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Returning true consumes the long press, so onItemClick is not also called for it.
        return true;
    }

    /**
     * Hides the bottom bar, turns edit mode off, empties the selection and restores the delete
     * button's plain label and disabled color, so the next edit session starts from zero.
     */
    private void exitEditMode() {
        mBottomParent.setVisibility(View.GONE);
        mAdapter.editMode = false;
        mAdapter.notifyDataSetChanged();
        mAdapter.selectedHosts.clear();
        TextView tv = (TextView) mBottomParent.findViewById(R.id.dv_white_manage_bottom_delete);
        tv.setText(getString(R.string.base_delete));
        tv.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.favorite_history_favorite_delete_disable_color));
    }
}
