/*
 * Shows the stored bookmarks as a list with a search box, and opens a bookmark's url when it is
 * tapped. onViewCreated loads every bookmark off the UI path into adapter.items, and the search
 * watcher rebuilds that list from the database, filtered by the typed word. A long press opens a
 * menu with five actions: open in a background tab, delete, add to the navigation page, edit, and
 * toggle batch selection. Edits go through FavoriteEditActivity with the list position attached,
 * and onActivityResult writes the returned title and url back. In selection mode, taps toggle urls
 * in adapter.selectedUrls and update the bottom bar. BatchDeleteConfirmListener shares that same
 * adapter and view state.
 */
package com.melrara.browser.activity.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.BookmarkItem;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.BookmarkDao;
import com.melrara.browser.database.RecommendDao;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.KeyboardUtils;
import com.melrara.browser.utils.RecommendUtils;
import com.melrara.browser.view.dialog.MenuDialog;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BrowserFavoritePage extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener {
    @Bind(R.id.bookmark_listview)
    ListView mFavorites;

    @Bind(R.id.bookmark_empty)
    LinearLayout emptyTextView;

    @Bind(R.id.bookmark_search_wrap)
    FrameLayout mSearchParent;
    @Bind(R.id.bookmark_search)
    EditText mSearchEditText;
    @Bind(R.id.bookmark_search_cancel)
    FrameLayout mSearchCancel;

    /**
     * Shared with BatchDeleteConfirmListener, which deletes from its items and selectedUrls.
     */
    public BookmarkAdapter adapter;

    /**
     * Raw screen coordinates of the latest touch on the list, recorded by the touch listener in
     * initView and used to place the long-press menu.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;

    /**
     * Request code sent with the edit screen launch. onActivityResult does not compare it and
     * relies on resultCode and the pos extra instead.
     */
    public static int requestEditCode = 0x15;
    /**
     * Set only by the two-argument constructor. The selection-mode code dereferences both this and
     * maskView.
     */
    LinearLayout bottomBar;
    FrameLayout maskView;

    /**
     * Gives the page the host's bottom bar, which holds the delete label, and the mask shown
     * during batch selection.
     */
    public BrowserFavoritePage(LinearLayout bottomBarLayout, FrameLayout maskViewFrames) {
        super();
        this.bottomBar = bottomBarLayout;
        this.maskView = maskViewFrames;
    }

    /**
     * Used when the framework re-creates the fragment. It leaves bottomBar and maskView null.
     */
    public BrowserFavoritePage() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A pos of -1 means the extra was absent, and the result is then ignored. pos indexes
            // the adapter's current list, the same list the long-press menu read the item from.
            int pos = data.getIntExtra("pos", -1);
            if (pos != -1) {
                String title = data.getStringExtra("title");
                String url = data.getStringExtra("url");
                if (title != null && url != null) {
                    BookmarkItem editedItem = (BookmarkItem) adapter.getItem(pos);
                    // Nothing is written when both title and url come back unchanged.
                    if (!editedItem.getUrl().equals(url) || !editedItem.getTitle().equals(title)) {
                        // refuse the edit when another bookmark already has this url
                        if (!url.equals(editedItem.getUrl())) {
                            for (BookmarkItem other : BookmarkDao.getInstance().findAll()) {
                                if (url.equals(other.getUrl())) {
                                    ToastUtils.show(adapter.context, R.string.favorite_history_edit_favorite_same_url);
                                    return;
                                }
                            }
                        }
                        editedItem.setTitle(title);
                        editedItem.setUrl(url);
                        BookmarkDao.getInstance().update(editedItem);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.browser_bookmark_layout;
    }

    @Override
    public final void initView(View view) {
        // The empty view replaces the list whenever the adapter reports no items.
        mFavorites.setEmptyView(emptyTextView);
        mFavorites.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new BookmarkAdapter();
        mFavorites.setAdapter(adapter);
        mFavorites.setOnItemClickListener(BrowserFavoritePage.this);
        mFavorites.setOnItemLongClickListener(BrowserFavoritePage.this);
        // Returning false lets the list still handle the touch. The coordinates are stored before
        // the long-click fires, so the menu opens where the finger is.
        mFavorites.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                lastTouchX = (int) motionEvent.getRawX();
                lastTouchY = (int) motionEvent.getRawY();
                return false;
            }
        });

        mSearchEditText.addTextChangedListener(searchTextWatcher);
        mSearchEditText.setOnEditorActionListener(BrowserFavoritePage.this);
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    StatsReporter.report("lsbr_mh_search");
                }
            }
        });

    }

    @OnClick({R.id.bookmark_search_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bookmark_search_cancel:
                mSearchCancel.setVisibility(View.GONE);
                // Setting empty text fires searchTextWatcher at once, which hides the cancel
                // button and resets the adapter's selection.
                mSearchEditText.setText("");
                KeyboardUtils.hideSoftKeyboard(view);
                // The wrapper must be made focusable first, or requestFocus cannot move focus off
                // the search field.
                mSearchParent.setFocusable(true);
                mSearchParent.setFocusableInTouchMode(true);
                mSearchParent.requestFocus();
                adapter.resetSelection();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes a context-menu registration on the list.
        getActivity().unregisterForContextMenu(mFavorites);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning false leaves the editor action unconsumed, so the default handling still runs.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // In selection mode a tap toggles membership by url, so two bookmarks with the same url
        // share one selected state.
        if (adapter.selectionMode) {
            BookmarkItem clickedItem = (BookmarkItem) adapter.getItem(pos);
            if (adapter.selectedUrls.contains(clickedItem.getUrl())) {
                adapter.selectedUrls.remove(clickedItem.getUrl());
            } else {
                adapter.selectedUrls.add(clickedItem.getUrl());
            }
            adapter.notifyDataSetChanged();
            int size = adapter.selectedUrls.size();
            TextView deleteTw = (TextView) bottomBar.findViewById(R.id.favorite_bottom_delete);
            // With 3 urls selected, the label shows download_delete_with_count formatted with 3,
            // in the enabled colour. With none selected, it goes back to the plain text in the
            // disabled colour.
            if (size > 0) {
                String result = getContext().getString(R.string.download_delete_with_count, size);
                deleteTw.setText(result);
                deleteTw.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.favorite_history_bottom_text_background));
            } else {
                deleteTw.setText(getContext().getString(R.string.base_delete));
                deleteTw.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.favorite_history_favorite_delete_disable_color));
            }
            return;
        }
        // Outside selection mode the url is posted as a page-load event, and the back press closes
        // this page.
        BookmarkItem bookmarkItem = (BookmarkItem) adapter.getItem(pos);
        EventPoster.postEvent(EventConstants.EVT_PAGE_LOAD_URL, bookmarkItem.getUrl(), null, null);
        getActivity().onBackPressed();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The labels double as action keys. The chosen label is compared against these same string
        // resources, so a label added here needs a matching branch below.
        List<String> items = new ArrayList<String>();
        items.add(getContext().getString(R.string.favorite_history_open_back));
        items.add(getContext().getString(R.string.favorite_history_delete_favorite));
        items.add(getContext().getString(R.string.favorite_history_add_to_nav));
        items.add(getContext().getString(R.string.favorite_history_edit_favorite));
        items.add(getContext().getString(R.string.favorite_history_batch_delete));

        MenuDialog menuDialog = new MenuDialog(getContext());
        BookmarkItem selectedItem = (BookmarkItem) adapter.getItem(position);
        StatsReporter.report("lsbr_mh_bookmarkpop");
        menuDialog.show(view, lastTouchX, lastTouchY, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int menuIndex, long id) {
                menuDialog.dismiss();
                String item = items.get(menuIndex);
                if (item.equals(ResourceUtils.getContext().getString(R.string.favorite_history_open_back))) {
                    TabManager.getInstance(getContext()).createTabAfterCurrent(selectedItem.getUrl());
                } else if (item.equals(ResourceUtils.getContext().getString(R.string.favorite_history_delete_favorite))) {
                    // Deletes the row at the long-pressed position from the database and from the
                    // in-memory list, then refreshes.
                    BookmarkItem mItem = (BookmarkItem) mFavorites.getItemAtPosition(position);
                    BookmarkDao.getInstance().delete(mItem);
                    if (adapter.items != null) {
                        adapter.items.remove(mItem);
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtils.show(getContext(), R.string.favorite_history_remove_favorite);
                } else if (item.equals(ResourceUtils.getContext().getString(R.string.favorite_history_add_to_nav))) {
                    int ret;
                    // the navigation page takes at most 45 entries
                    if (RecommendDao.getInstance().findAll().size() >= 45) {
                        ret = -1;
                    } else {
                        RecommendItem recommendItem = new RecommendItem();
                        recommendItem.setTitle(selectedItem.getTitle());
                        recommendItem.setUrl(selectedItem.getUrl());
                        recommendItem.setIconBytes(selectedItem.getIconBytes());
                        ret = RecommendDao.getInstance().insert(recommendItem);
                        // Only a return of 1 posts the speed-dial change. showRecommendAddResult
                        // picks the user's message from ret in every case.
                        if (ret == 1) {
                            EventPoster.postEvent(EventConstants.EVT_HOME_SPEEDDIAL_CHANGED, null, null, null);
                        }
                    }
                    RecommendUtils.showRecommendAddResult(getContext(), ret);
                } else if (item.equals(ResourceUtils.getContext().getString(R.string.favorite_history_edit_favorite))) {
                    //do edit
                    StatsReporter.report("lsbr_bookmarks_editadd");
                    Intent intent = new Intent(getContext(), FavoriteEditActivity.class);
                    intent.putExtra("title", selectedItem.getTitle());
                    intent.putExtra("url", selectedItem.getUrl());
                    // pos comes back in the result so onActivityResult can find the same item in
                    // the adapter.
                    intent.putExtra("pos", position);
                    Activity context = getActivity();
                    context.startActivityForResult(intent, requestEditCode);
                } else if (item.equals(ResourceUtils.getContext().getString(R.string.favorite_history_batch_delete))) {
                    // The batch-delete entry toggles selection mode. The mask and bottom bar are
                    // shown or hidden to match the new state.
                    adapter.selectionMode = !adapter.selectionMode;
                    adapter.notifyDataSetChanged();
                    if (adapter.selectionMode) {
                        maskView.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                    } else {
                        maskView.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //异步查询收藏信息
        TaskExecutor.getInstance().execute(new TaskExecutor.BackgroundTask() {
            @Override
            public Object doInBackground() {
                return BookmarkDao.getInstance().findAll();
            }

            @Override
            public void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                final List<BookmarkItem> bookmarks = (List<BookmarkItem>) obj;
                if (bookmarks != null) {
                    adapter.items = bookmarks;
                    adapter.context = AppContextHolder.getInstance().context;
                    adapter.notifyDataSetChanged();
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
                // Empty text hides the cancel button and resets the adapter's selection instead of
                // filtering.
                if (TextUtils.isEmpty(editable)) {
                    mSearchCancel.setVisibility(View.GONE);
                    adapter.resetSelection();
                } else {
                    mSearchCancel.setVisibility(View.VISIBLE);
                    String word = editable.toString().trim();
                    // The list is refilled from the database on every change, so each keystroke
                    // filters the full set rather than the previous result. Iterating the database
                    // list while removing from adapter.items keeps the loop off the list it
                    // changes.
                    List<BookmarkItem> bookmarks = BookmarkDao.getInstance().findAll();
                    adapter.items.clear();
                    adapter.items.addAll(bookmarks);
                    // Text of only spaces trims to empty, so every bookmark stays listed while the
                    // cancel button shows.
                    if (!TextUtils.isEmpty(word)) {
                        for (BookmarkItem bookmark : bookmarks) {
                            // A bookmark stays when its title or its url contains the word,
                            // ignoring case. For example, "news" keeps both a title "Daily News"
                            // and a url containing "news.example".
                            if (!bookmark.getTitle().toLowerCase().contains(word.toLowerCase())
                                    && !bookmark.getUrl().toLowerCase().contains(word.toLowerCase())) {
                                adapter.items.remove(bookmark);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception ex) {
                // Any exception while loading or filtering is logged and swallowed. The list stays
                // as it was at that point.
                LogUtil.logException(ex);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports an exposure each time the page becomes visible to the user.
        if (isVisibleToUser) {
            StatsReporter.report("lsbr_mh_expo");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


}
