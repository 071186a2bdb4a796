/*
 * A pull-to-refresh news feed page for one channel: a RecyclerView whose rows are cells chosen by
 * each item's template number, plus a top toast and an error view that retries when tapped.
 * Requests go out through requestFeedList as FeedListTask jobs on the master executor. List
 * results, along with download, install and ad-status events, come back through msgHandler into
 * handleEvent, which dispatches on the message id. onListResult merges each page into the adapter
 * by page number and action, and tracks pullPageNo and loadMorePageNo so that later pulls prepend
 * negative pages and scrolling appends higher ones. The IPage callbacks drive the lifecycle:
 * onCreate reads the channel and registers msgHandler, onSelected and onResume decide whether to
 * load or refresh, and the pause, hide, unselect and destroy callbacks act on the single tracked
 * video.
 */
package com.raltarel.feed.ui.componets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.download.BLDownloadManager;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.LoadingItem;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.preload.PreloadManager;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.task.FeedListTask;
import com.raltarel.feed.ui.cells.BaseCell;
import com.raltarel.feed.ui.cells.DefaultCell;
import com.raltarel.feed.ui.cells.DownloadCell;
import com.raltarel.feed.ui.cells.HotSmallVideoCell;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.cells.ICellChild;
import com.raltarel.feed.ui.cells.IDownload;
import com.raltarel.feed.ui.cells.LastReadCell;
import com.raltarel.feed.ui.cells.LoadingCell;
import com.raltarel.feed.ui.cells.NoPicCell;
import com.raltarel.feed.ui.cells.OneBigPicCell;
import com.raltarel.feed.ui.cells.OneBigPicVideoCell;
import com.raltarel.feed.ui.cells.OnePicCell;
import com.raltarel.feed.ui.cells.OnePicVideoCell;
import com.raltarel.feed.ui.cells.ThreePicCell;
import com.raltarel.feed.ui.cells.VideoAdCell;
import com.raltarel.feed.ui.cells.VideoCell;
import com.raltarel.feed.ui.widget.WkFeedDislikePop;
import com.raltarel.video.VideoView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListPage extends FrameLayout implements IPage {

    /**
     * Bare holder that adds nothing to the base class; each cell view binds its own data through
     * ICell.updateItem, so the holder only carries the view.
     */
    static class CellHolder extends RecyclerView.ViewHolder {
        public CellHolder(View view) {
            super(view);
        }
    }

    /**
     * Listener contract that receives the channel and the page number to refresh.
     */
    public interface OnRefreshListener {
        void onRefresh(ChannelItem channel, int pageNo);
    }

    /**
     * Adapter over a list of FeedItems. getItemViewType returns the item's template, so the
     * template number alone picks the cell class in onCreateViewHolder. Two synthetic rows, a
     * last-read marker and a loading footer, are moved around inside the same list as the real
     * items.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Backing list; setList swaps in the caller's list object, so that object and the adapter
         * share one list afterwards.
         */
        private ArrayList<FeedItem> items;

        private Context context;

        /**
         * Synthetic marker row (type 100, template 299) that onPullToRefresh inserts right after
         * freshly pulled items; clicking any type-100 item starts a pull refresh in onItemClick.
         */
        private FeedItem lastReadItem;
        /**
         * Synthetic footer row (type 101, template 298) that onLoadMore keeps at the end of the
         * list; its state carries the load-more outcome.
         */
        private LoadingItem loadingItem;

        /**
         * Creates the two synthetic rows once and reuses the same objects, so removeItem can find
         * the old copy with indexOf before the row is reinserted.
         */
        public ItemAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
            this.lastReadItem = new FeedItem();
            this.lastReadItem.setType(100);
            this.lastReadItem.setTemplate(299);
            this.loadingItem = new LoadingItem();
            this.loadingItem.setType(101);
            this.loadingItem.setTemplate(298);
        }

        /**
         * Uses the given list object directly and creates neither synthetic row.
         */
        public ItemAdapter(Context context, ArrayList<FeedItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Binds the row at position. It hides the divider when the next row uses template 299 or
         * 129, wires child clicks, queues NewsItems for preloading and then hands the item to the
         * cell. For example, with a last-read marker at index 5, the row at index 4 binds with an
         * INVISIBLE divider.
         */
        private void bindCell(View view, int position) {
            FeedItem item = items.get(position);
            int itemCount = items.size();
            boolean nextIsLastRead = false;
            // Bounds check so the last row never reads past the end; the last row always keeps its
            // divider visible.
            if (itemCount > position + 1) {
                FeedItem nextItem = items.get(position + 1);
                if (nextItem != null && (nextItem.getTemplate() == 299 || nextItem.getTemplate() == 129)) {
                    nextIsLastRead = true;
                }
            }

            //设置item的监听器，在cell中点击才会起作用
            if (view instanceof BaseCell) {
                BaseCell cellBase = (BaseCell) view;
                cellBase.setChildListener(childListener);
                // INVISIBLE rather than GONE keeps the divider's layout space, so the row's height
                // does not depend on what follows it.
                cellBase.setDividerVisibility(nextIsLastRead ? View.INVISIBLE : View.VISIBLE);
            }

            if (item instanceof NewsItem) {
                //需要加载图片的先去缓存，暂时支持news一种类型
                PreloadManager.getSingleton().request(item);
            }

            //为FeedItemView填充item数据
            if (view instanceof ICell) {
                ((ICell) view).updateItem(item);
            }
        }

        /**
         * Inserts at postion and announces a one-row insert there; a null item is ignored. postion
         * must lie between 0 and size, or ArrayList.add throws IndexOutOfBoundsException.
         */
        public void addItem(int postion, FeedItem item, boolean notify) {
            if (item == null) {
                return;
            }
            items.add(postion, item);
            if (notify) {
                notifyItemRangeInserted(postion, 1);
            }
        }

        /**
         * Appends and announces the insert at the new last index, which is size minus one after
         * the add.
         */
        public void addItem(FeedItem item, boolean notify) {
            if (item == null) {
                return;
            }
            items.add(item);
            if (notify) {
                notifyItemRangeInserted(items.size() - 1, 1);
            }
        }

        /**
         * start is captured before addAll so the notice covers exactly the new rows: with 10 rows
         * and 5 added, positions 10 to 14 are announced.
         */
        public void addListBottom(ArrayList<FeedItem> items, boolean notify) {
            if (items == null) {
                return;
            }
            int start = this.items.size();
            this.items.addAll(items);
            if (notify) {
                notifyItemRangeInserted(start, items.size());
            }
        }

        /**
         * Prepends the whole batch at index 0; each existing row moves down by items.size().
         */
        public void addListTop(ArrayList<FeedItem> items, boolean notify) {
            if (items == null) {
                return;
            }
            this.items.addAll(0, items);
            if (notify) {
                notifyItemRangeInserted(0, items.size());
            }
        }

        public ArrayList<FeedItem> getData() {
            return items;
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The id is the position itself, so it changes whenever rows shift.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * The template number doubles as the view type, which onCreateViewHolder maps to a cell
         * class.
         */
        @Override
        public int getItemViewType(int i) {
            return items.get(i).getTemplate();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            BLLog.d("position:" + position + " " + viewHolder.itemView);
            bindCell(viewHolder.itemView, position);
        }

        /**
         * Lets the content manager build the cell for templates it supports. Otherwise the
         * template is mapped to a built-in cell, and any unknown template gets DefaultCell. The
         * shared click listener is attached only on the built-in path, and VideoCells there also
         * get the video event listener.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            BLLog.d("onCreateViewHolder viewType:" + i);
            if (FeedApp.getSingleton().getContentManager().supportTemplate(i)) {
                View cell = FeedApp.getSingleton().getContentManager().createCell(i, viewGroup.getContext());
                // A null cell from the content manager falls through to the built-in mapping
                // below.
                if (cell != null) {
                    if (cell.getLayoutParams() == null) {
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height
                        // taken from the content.
                        cell.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    }
                    return new CellHolder(cell);
                }
            }
            View cell;
            // Several templates share one cell class, for example 102 and 113 both use
            // ThreePicCell and 105, 108 and 122 all use OneBigPicVideoCell.
            if (i == 102 || i == 113) {
                cell = new ThreePicCell(context);
            } else if (i == 101) {
                cell = new OnePicCell(context);
            } else if (i == 104) {
                cell = new OnePicVideoCell(context);
            } else if (i == 103) {
                cell = new OneBigPicCell(context);
            } else if (i == 129) {
                cell = new HotSmallVideoCell(context);
            } else if (i == 105 || i == 108 || i == 122) {
                cell = new OneBigPicVideoCell(context);
            } else if (i == 114 || i == 123) {
                // VideoCells report playback events to videoEventListener, which keeps track of
                // the page's single playing video.
                cell = new VideoCell(context);
                ((VideoCell) cell).setVideoViewEventListener(videoEventListener);
            } else if (i == 100) {//无图
                cell = new NoPicCell(context);
            } else if (i == 299) {
                cell = new LastReadCell(context);
            } else if (i == 298) {
                cell = new LoadingCell(context);
            } else if (i == 107 || i == 111) {
                cell = new DownloadCell(context);
            } else if (i == 119) {
                cell = new VideoAdCell(context);
            } else {//默认cell
                cell = new DefaultCell(context);
            }
            // Applies the same full-width, wrap-height default as the content-manager path when
            // the cell set none.
            if (cell.getLayoutParams() == null) {
                cell.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            }
            cell.setOnClickListener(clickListener);
            return new CellHolder(cell);
        }

        /**
         * Moves the loading footer to the end with a new state: it is first removed from wherever
         * it is, then appended. If the footer is not in the list, indexOf gives -1 and the remove
         * is skipped. State 0 is used while a request is out, and onListResult sets 1, 2 or 3 for
         * a null, empty or non-empty result.
         */
        public void onLoadMore(int newState) {
            removeItem(loadingItem, true);
            loadingItem.setState(newState);
            addItem(loadingItem, true);
        }

        /**
         * Places the last-read marker right after the pullNewsCount rows that were just prepended;
         * a count of zero or less does nothing. For example, after 8 new rows land at the top, the
         * marker leaves its old place and is reinserted at index 8.
         */
        public void onPullToRefresh(int pullNewsCount) {
            if (pullNewsCount <= 0) {
                return;
            }
            removeItem(lastReadItem, true);
            // The marker's title is set to the current time in milliseconds, as text, on each pull
            // that brought new rows.
            lastReadItem.setTitle(String.valueOf(System.currentTimeMillis()));
            addItem(pullNewsCount, lastReadItem, true);
        }

        /**
         * A position of -1 means not found and is ignored. After the removal, every row from
         * position to the end is marked changed, so those rows bind again.
         */
        public void removeItem(int position, boolean notify) {
            if (position != -1) {
                this.items.remove(position);
                if (notify) {
                    notifyItemRemoved(position);
                    // The range is the rows from position to the new end: with 10 rows and index 3
                    // removed, 9 remain and positions 3 to 8 (6 rows) are rebound.
                    notifyItemRangeChanged(position, this.items.size() - position);
                }
            }
        }

        /**
         * Looks the item up with indexOf, so only the first element equal to item is removed.
         */
        public void removeItem(FeedItem item, boolean notify) {
            if (item != null) {
                int position = this.items.indexOf(item);
                removeItem(position, notify);
            }
        }

        /**
         * A null list leaves the current one in place. Otherwise the list is replaced outright,
         * which drops any synthetic row that the new list lacks.
         */
        public void setList(ArrayList<FeedItem> items, boolean notify) {
            if (items != null) {
                this.items = items;
                if (notify) {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Attaches a download update to the matching ad items. An md5 from the JSON extra matches
         * getAppMd5 across all ads. Without md5, matching happens only when cid is empty or equals
         * this channel's id: then newsId matches the ad id, or else the download id is matched.
         * For example, an extra with another channel's cid and a newsId but no md5 changes
         * nothing.
         */
        public void updateDownloadItem(BLDownloadManager.DownloadItem downloadItem) {
            String md5 = null;
            String cid = null;
            String newsId = null;
            if (!TextUtils.isEmpty(downloadItem.mExtra)) {
                try {
                    JSONObject jsonObject = new JSONObject(downloadItem.mExtra);
                    // optString returns an empty string for a missing key, which TextUtils.isEmpty
                    // treats like null. A parse failure leaves all three values null, which leads
                    // to the download-id match.
                    md5 = jsonObject.optString("md5");
                    cid = jsonObject.optString("cid");
                    newsId = jsonObject.optString("newsId");
                } catch (JSONException e) {
                    BLLog.e(e);
                }
            }
            if (!TextUtils.isEmpty(md5)) {
                for (int i = 0; i < this.items.size(); i++) {
                    FeedItem item = this.items.get(i);
                    if (item instanceof AdItem) {
                        AdItem adItem = (AdItem) item;
                        if (md5.equals(adItem.getAppMd5())) {
                            adItem.setDownloadItem(downloadItem);
                        }
                    }
                }
            } else if (TextUtils.isEmpty(cid) || channel.getID().equals(cid)) {
                if (!TextUtils.isEmpty(newsId)) {
                    for (int i = 0; i < this.items.size(); i++) {
                        FeedItem item = this.items.get(i);
                        if (item instanceof AdItem) {
                            AdItem adItem = (AdItem) item;
                            if (newsId.equals(adItem.getID())) {
                                adItem.setDownloadItem(downloadItem);
                            }
                        }
                    }
                    // Once a newsId is given, the download-id search is skipped even if no ad id
                    // matched.
                    return;
                }
                long downId = downloadItem.mDownloadId;
                for (int i = 0; i < this.items.size(); i++) {
                    FeedItem item = this.items.get(i);
                    if (item instanceof AdItem) {
                        AdItem adItem = (AdItem) item;
                        if (downId == adItem.getDownloadId()) {
                            adItem.setDownloadItem(downloadItem);
                        }
                    }
                }
            }
        }

        /**
         * Sets the installed flag on each ad item whose package name matches. Only the data
         * changes here; notifyDownloadCells updates the visible cells afterwards.
         */
        public void updateItemInstallStatus(String pkgName, boolean installed) {
            for (int i = 0; i < this.items.size(); i++) {
                FeedItem item = this.items.get(i);
                if (item instanceof AdItem) {
                    AdItem adItem = (AdItem) item;
                    if (pkgName.equals(adItem.getPackageName())) {
                        adItem.setInstalled(installed);
                    }
                }
            }
        }
    }

    /**
     * Set from the bundle in onCreate and null when there is none; onSelected, onReSelected and
     * autoRefresh return early in that case.
     */
    private ChannelItem channel;

    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Page-level scene from the bundle, or "default" when absent. It is sent with every request
     * alongside the per-request scene.
     */
    private String scene;

    /**
     * True from the moment a load-more request is sent until onListResult handles an action-2
     * result, so scrolling and footer clicks cannot send a duplicate load-more request in between.
     */
    private boolean isLoadingMore;

    /**
     * Broadcast ids that msgHandler listens for; handleEvent maps them to the download changed,
     * download updated, app installed, app uninstalled and ad status handlers. The list-result and
     * toast-hide ids are handled as well: FeedListTask is given this handler's name, and
     * showTopToast posts its id straight to the handler.
     */
    private static final int[] msgIds = {88801001, 88801000, 58000001, 58000002, 58000006};
    private SwipeRefreshLayout refreshLayout;
    private DetailErrorView errorView;
    /**
     * Page number of the last accepted pull: 1 or a negative number, and 0 until the first page-1
     * result. getPullPageNo derives the next pull page from it.
     */
    private int pullPageNo = 0;
    /**
     * Page number of the last page put at the bottom, or 0 or 1 after the offline or first page; a
     * load-more always asks for this plus one.
     */
    private int loadMorePageNo = 0;
    private TextView toastView;
    /**
     * The one video tracked for the page. It is set when a different VideoView raises event 1, 101
     * or 200 and cleared on event 104, and it receives pause, resume, stop and back-press
     * handling.
     */
    private VideoView videoView;

    /**
     * Unpacks each message into handleEvent; for list results, arg1 carries the page number and
     * arg2 the action.
     */
    private MsgHandler msgHandler = new MsgHandler(msgIds) {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * Row click: the cell reacts first through onClicked, then the item is routed through
     * onItemClick.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BLLog.d("onClick:" + v);
            if (v instanceof ICell) {
                ICell cell = (ICell) v;
                cell.onClicked();
                onItemClick(v, cell.getItem());
            }
        }
    };

    /**
     * Type 100 items, like the last-read marker, start a pull for newer pages with scene "last"
     * unless a refresh is running. Type 101, the loading footer, requests the next bottom page
     * unless one is already loading. Any other item is opened through OpenHelper with code 1000.
     */
    private void onItemClick(View v, FeedItem item) {
        if (item.getType() == 100) {
            if (!isRefreshing()) {
                startRefresh();
                requestFeedList(channel.getTabId(), channel.getID(), getPullPageNo(), "last");
            }
        } else if (item.getType() == 101) {
            if (!isLoadingMore) {
                isLoadingMore = true;
                adapter.onLoadMore(0);
                requestFeedList(channel.getTabId(), channel.getID(), loadMorePageNo + 1, "loadmore");
            }
        } else {
            OpenHelper.open(getContext(), 1000, item);
        }
    }

    /**
     * Handles taps on a cell's child views by view id. The attach and download buttons act only
     * when the item is an AdItem, while the dislike button passes any item on.
     */
    private ICellChild childListener = new ICellChild() {

        @Override
        public void onCellChildClickListener(View v, ICell cell) {
            if (v.getId() == R.id.feed_item_attach_info_layout) {
                FeedItem item = cell.getItem();
                if (item instanceof AdItem) {
                    AdItem adItem = (AdItem) item;
                    OpenHelper.clickAttachButton(v.getContext(), 1003, adItem);
                }
            } else if (v.getId() == R.id.feed_item_download) {
                FeedItem item = cell.getItem();
                if (item instanceof AdItem) {
                    AdItem adItem = (AdItem) item;
                    OpenHelper.clickDownloadButton(v.getContext(), 1004, adItem);
                }
            } else if (v.getId() == R.id.feed_item_dislike) {
                FeedItem item = cell.getItem();
                showDislikePop(v, item);
            }
        }
    };

    /**
     * Receives events from every VideoCell. Events 1 and 101 report a click with 1001 or 1002, and
     * events 1, 101 and 200 also switch tracking to this view after stopping the previous one.
     * Event 104 reports the exit and clears tracking, and event 500 reports a player error.
     */
    private VideoView.EventListener videoEventListener = new VideoView.EventListener() {
        @Override
        public void onEvent(VideoView videoView, int what, int extra1, String extra2, Object extra3) {
            BLLog.d("onEvent:" + videoView + " msgid:" + what + " obj:" + extra3);
            if (what == 1 || what == 101 || what == 200) {
                ViewParent parent = videoView.getParent();
                if (parent instanceof VideoCell) {
                    VideoCell videoCell = (VideoCell) parent;
                    FeedItem item = videoCell.getItem();
                    if (what == 1) {
                        ReportManager.getSingleton().reportItemClick(item, 1001);
                    } else if (what == 101) {
                        ReportManager.getSingleton().reportItemClick(item, 1002);
                    }
                }
                // Comparing before stopping keeps repeated events from the same view from stopping
                // its own playback.
                if (ListPage.this.videoView != videoView) {
                    stopVideo();
                    ListPage.this.videoView = videoView;
                }
            } else if (what == 104) {
                if (ListPage.this.videoView != null) {
                    ViewParent parent = videoView.getParent();
                    if (parent instanceof VideoCell) {
                        VideoCell videoCell = (VideoCell) parent;
                        FeedItem item = videoCell.getItem();
                        // Duration and position come from the tracked view, while the reported
                        // item comes from the cell that holds the view raising the event.
                        long duration = ListPage.this.videoView.getDuration();
                        long position = ListPage.this.videoView.getCurrentPosition();
                        int percent = 0;
                        if (duration > 0) {
                            // Percent is position over duration times 100, truncated: 30000 of
                            // 120000 ms gives 25. A zero or unknown duration leaves 0 instead of a
                            // float division by zero, whose cast would give an out-of-range value.
                            percent = (int) ((float) position * 1.0f / (float) duration * 100);
                        }
                        ReportManager.getSingleton().reportItemExit(item, ListPage.this.videoView.getPlayTime(), percent, 1000);
                    }
                }
                // Tracking is cleared on event 104 even when no tracked view or cell was found.
                ListPage.this.videoView = null;
            } else if (what == 500) {
                ReportManager.getSingleton().reportError("player", extra1, extra2, null);
            }
        }
    };


    /**
     * Shows the dislike popup only when the item has at least one dislike option. On submit, the
     * chosen item is removed from the adapter with animation and a tip appears in the top toast.
     */
    private void showDislikePop(View item, FeedItem feedItem) {
        if (feedItem == null || feedItem.getDislike() == null || feedItem.getDislike().size() == 0) {
            return;
        }
        WkFeedDislikePop wkFeedDislikePop = new WkFeedDislikePop(getContext());
        wkFeedDislikePop.bindListView(recyclerView);
        wkFeedDislikePop.setOnDisLikeSubmitClickListener(new WkFeedDislikePop.OnDisLikeSubmitClickListener() {
            @Override
            public void onSubmit(FeedItem feedItem) {
                adapter.removeItem(feedItem, true);
                showTopToast(getResources().getString(R.string.appara_feed_dislike_tip));
            }
        });
        wkFeedDislikePop.show(item, feedItem);
    }


    /**
     * Adapter data is updated first because refreshDownloadItem reads status and progress back
     * from the AdItem objects.
     */
    private void onDownloadItemChanged(BLDownloadManager.DownloadItem downloadItem) {
        adapter.updateDownloadItem(downloadItem);
        refreshDownloadItem(downloadItem);
    }

    /**
     * Handled exactly like a changed download: data first, then the attached cells.
     */
    private void onDownloadItemUpdated(BLDownloadManager.DownloadItem downloadItem) {
        adapter.updateDownloadItem(downloadItem);
        refreshDownloadItem(downloadItem);
    }

    /**
     * Install state is written into the items before the cells are told, so any later binding of
     * those items sees the installed flag.
     */
    private void onAppInstalled(String pkgName) {
        adapter.updateItemInstallStatus(pkgName, true);
        notifyDownloadCells(pkgName, true);
    }

    /**
     * Clears the installed flag, then gives the matching cells their current download status and
     * progress.
     */
    private void onAppUninstalled(String pkgName) {
        adapter.updateItemInstallStatus(pkgName, false);
        notifyDownloadCells(pkgName, false);
    }

    /**
     * Expects the message object to be an AdItem. An installed ad switches its cell to the
     * installed state; otherwise the cell's status and progress are refreshed.
     */
    private void onAdStatusChanged(FeedItem item) {
        String title = item.getTitle();
        AdItem adItem = (AdItem) item;
        BLLog.d("onDownloadStatusChanged " + title + " status:" + adItem.getDownloadStatus());
        if (adItem.isInstalled()) {
            onAdInstalled(item);
        } else {
            refreshDownloadCell(item);
        }
    }

    /**
     * Visits only the children attached to the RecyclerView; rows off screen are not touched here.
     * Installed cells get onAppInstalled, uninstalled ones get the ad's current download status
     * and progress.
     */
    private void notifyDownloadCells(String pkgName, boolean installed) {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = recyclerView.getChildAt(i);
            if (item instanceof ICell && item instanceof IDownload) {
                FeedItem feedItem = ((ICell) item).getItem();
                if (feedItem instanceof AdItem) {
                    AdItem adItem = (AdItem) feedItem;
                    if (pkgName.equals(adItem.getPackageName())) {
                        if (installed) {
                            ((IDownload) item).onAppInstalled();
                        } else {
                            ((IDownload) item).onDownloadStatusChanged(adItem.getDownloadStatus());
                            ((IDownload) item).onDownloadProgressChanged(adItem.getCurrentSize(), adItem.getTotalSize());
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs a FeedListTask on the master executor with this handler's name and id 58202002, the id
     * handleEvent routes to onListResult. Both the page scene field and the per-request scene
     * argument are passed.
     */
    private void requestFeedList(int tabId, String cid, int pageNo, String scene) {
        MsgApplication.getMasterExecutor().execute(
                new FeedListTask(msgHandler.getName(), 58202002, tabId, cid, pageNo, this.scene, scene));
    }

    /**
     * Returns the first attached child that is a VideoCell whose local visible rect starts at 0,
     * meaning its top edge is not clipped; returns null when none qualifies.
     */
    private static View findTopVideoCell(RecyclerView list) {
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = list.getChildAt(i);
            Rect rect = new Rect();
            item.getLocalVisibleRect(rect);
            if (rect.top == 0 && item instanceof VideoCell) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reports a show event with 1000 for every attached cell. It runs on every scroll callback, so
     * the same item can be reported many times.
     */
    private static void reportVisibleItems(RecyclerView list) {
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = list.getChildAt(i);
            BLLog.d("i:%s view:%s", i, item);
            if (item instanceof ICell) {
                ICell cell = (ICell) item;
                ReportManager.getSingleton().reportItemShow(cell.getItem(), 1000);
            }
        }
    }

    /**
     * With animation, fades alpha from 1 to 0 over 300 ms and sets GONE only when the fade ends;
     * without it, hides at once.
     */
    private void hideTopToast(boolean anim) {
        if (anim) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(toastView, "alpha", 1f, 0f);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    toastView.setVisibility(View.GONE);
                }
            });
            objectAnimator.setDuration(300);
            objectAnimator.start();

        } else {

            toastView.setVisibility(View.GONE);
        }
    }

    /**
     * Each show starts the fade from alpha 0 and schedules id 58202011 after 1700 ms, which
     * handleEvent turns into the animated hide.
     */
    private void showTopToast(String text) {
        toastView.setText(text);
        toastView.setVisibility(View.VISIBLE);
        msgHandler.sendEmptyMessageDelayed(58202011, 1700);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(toastView, "alpha", 0f, 1f);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * Dispatches on the message id. For 58202002, pageNo and action come from arg1 and arg2 and
     * obj is the item list; a null obj stays null, and onListResult then shows the failure tip.
     */
    public void handleEvent(int what, int pageNo, int action, Object obj) {
        if (what == 58202002) {
            ArrayList<FeedItem> items = null;
            if (obj != null) {
                items = (ArrayList<FeedItem>) obj;
            }
            onListResult(pageNo, action, items);
        } else if (what == 58202011) {
            hideTopToast(true);
        } else if (what == 88801001) {
            onDownloadItemChanged((BLDownloadManager.DownloadItem) obj);
        } else if (what == 88801000) {
            onDownloadItemUpdated((BLDownloadManager.DownloadItem) obj);
        } else if (what == 58000001) {
            onAppInstalled((String) obj);
        } else if (what == 58000002) {
            onAppUninstalled((String) obj);
        } else if (what == 58000006) {
            onAdStatusChanged((FeedItem) obj);
        }
    }

    /**
     * Builds the hierarchy: this FrameLayout holds refreshLayout, which holds a container with the
     * list and the error view, and then the toast. The toast is added last, so it draws above the
     * list.
     */
    private void initViews(Context context) {
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setColorSchemeColors(0xFF33B5E5, 0xFF99CC00,
                0xFFFF4444, 0xFFFFBB33);
        FeedContentContainerView containerView = new FeedContentContainerView(context);
        refreshLayout.addView(containerView);
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.araapp_feed_vertical_recycler_view, null);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BLLog.d("onScrollStateChanged:" + newState);
                // Autoplay runs only once scrolling settles, and only on the first video cell
                // whose top edge is fully visible.
                if (FeedConfig.isVideoAutoPlay() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View videoCell = findTopVideoCell(recyclerView);
                    if (videoCell != null) {
                        VideoCell cell = (VideoCell) videoCell;
                        cell.startPlay();
                    }
                }
                reportVisibleItems(recyclerView);

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = lm.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();

                // Loads more when the last visible position is past total minus 3, that is, within
                // the last two rows: with 20 rows, positions 18 and 19 trigger. With no rows,
                // findLastVisibleItemPosition gives -1, which is above -3, so the child-count
                // check is what stops a request.
                if (!isLoadingMore && (lastVisibleItem > totalItemCount - 3 && visibleItemCount > 0)) {
                    BLLog.d("loadmore");
                    isLoadingMore = true;
                    adapter.onLoadMore(0);
                    //请求加载下一页
                    requestFeedList(channel.getTabId(), channel.getID(), loadMorePageNo + 1, "loadmore");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BLLog.d("onScrolled:" + dx + " " + dy + " state:" + recyclerView.getScrollState());
                reportVisibleItems(recyclerView);
            }
        });
        // Logs attach and detach with the visible rect only; no state changes here.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                BLLog.d("onChildViewAttachedToWindow:" + view + " " + rect);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                BLLog.d("onChildViewDetachedFromWindow:" + view + " " + rect);
            }
        });

        adapter = new ItemAdapter(context);
        recyclerView.setAdapter(adapter);

        containerView.addView(recyclerView);

        errorView = new DetailErrorView(context);
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        containerView.addView(errorView);
        // The pull gesture shows its own spinner, so only the error view is hidden before asking
        // for the next pull page with scene "pull".
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Utils.setViewVisibale(errorView, View.GONE);
                requestFeedList(channel.getTabId(), channel.getID(), getPullPageNo(), "pull");
            }
        });

        addView(refreshLayout);

        toastView = new TextView(context);

        toastView.setVisibility(GONE);
        toastView.setBackgroundColor(getResources().getColor(
                R.color.araapp_feed_top_toast_bg));
        toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_top_toast));
        toastView.setTextColor(getResources().getColor(
                R.color.araapp_feed_top_toast_text));
        toastView.setMaxLines(1);
        toastView.setGravity(Gravity.CENTER);

        // Full width with the height taken from the dimension resource; a FrameLayout child with
        // no gravity sits at the top.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_top_toast));
        addView(toastView, lp);

    }


    /**
     * Derives the next pull page from pullPageNo: 0 gives -1, which maps to 1, so the first pull
     * asks for page 1. After page 1, 0 maps to -1, then -1 gives -2, -2 gives -3, and so on, and
     * those negative pages are prepended by onListResult.
     */
    private int getPullPageNo() {
        int pageNo = pullPageNo - 1;
        if (pageNo == 0) {
            pageNo = -1;
        } else if (pageNo == -1) {
            pageNo = 1;
        }
        return pageNo;
    }

    private boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    public ListPage(Context context) {
        super(context);
        initViews(context);
    }

    public ListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ListPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Stops the spinner and reports every page except 0. A non-empty result is placed by page
     * number: page 1 is set, appended or prepended by action, page 0 replaces the list, higher
     * pages append and negative pages prepend. An empty or null result on page 0 fetches page 1
     * instead. Then the footer, the last-read marker and the toast are updated.
     */
    private void onListResult(int pageNo, int action, ArrayList<FeedItem> items) {
        stopRefresh();
        if (pageNo != 0) {
            ReportManager.getSingleton().reportRefresh(pageNo, items);
        }
        int count = 0;
        if (items != null && items.size() > 0) {
            //更新list
            count = items.size();
            // Page 1 resets both counters to 1, so the next pull asks for -1 and the next
            // load-more for 2.
            if (pageNo == 1) {
                this.pullPageNo = pageNo;
                this.loadMorePageNo = pageNo;
                if (action == 0) {
                    adapter.setList(items, true);
                } else if (action == 2) {
                    adapter.addListBottom(items, true);
                } else if (action == 1) {
                    adapter.addListTop(items, true);
                }
            } else if (pageNo == 0) {//自动请求离线数据
                // After offline page 0, the next load-more asks for page 1, and autoRefresh then
                // fetches page 1 when the cache file is stale.
                this.loadMorePageNo = pageNo;
                adapter.setList(items, true);
                autoRefresh("auto");
            } else if (pageNo > 1) {
                this.loadMorePageNo = pageNo;
                adapter.addListBottom(items, true);
            } else if (pageNo < 0) {
                this.pullPageNo = pageNo;
                adapter.addListTop(items, true);
            }
        } else {
            // With no offline data, page 1 is fetched at once with the spinner showing.
            if (pageNo == 0) {
                startRefresh(); // 开始刷新
                requestFeedList(channel.getTabId(), channel.getID(), 1, "auto");
            } else {
                // 如果没有缓存数据，显示错误页
                if (adapter.items == null || adapter.items.size() == 0) {
                    Utils.setViewVisibale(errorView, View.VISIBLE);
                }
            }
        }
        // For action 1 the marker goes after the count new rows and the list scrolls to the top;
        // with a count of 0, onPullToRefresh leaves the marker where it was.
        if (action == 1) {
            adapter.onPullToRefresh(count);
            recyclerView.scrollToPosition(0);
        } else if (action == 2) {
            // Clearing the flag before onLoadMore lets the next scroll near the end request again;
            // the footer state becomes 1 for null, 2 for empty and 3 for a list with items.
            isLoadingMore = false;
            adapter.onLoadMore(
                    items == null ? 1 : (items.size() == 0 ? 2 : 3));
        }

        // The toast is shown for action 0 or 1 results from any page except 0: null shows the
        // failure tip, empty shows the no-news tip, and 8 items show the update tip with 8.
        if (pageNo != 0 && (action == 0 || action == 1)) {
            String text = count <= 0 ? (items == null ? getResources().getString(R.string.araapp_feed_tip_failed) : getResources().getString(R.string.araapp_feed_tip_nonews)) : getResources().getString(R.string.araapp_feed_tip_update, count);
            showTopToast(text);
        }
    }

    /**
     * Fetches page 1 only when a channel is set, the error view is hidden (otherwise it reloads),
     * nothing is refreshing, and the channel's cache file is at least the configured expiry old.
     * File.lastModified returns 0 for a missing file, so a missing cache always counts as expired.
     */
    private void autoRefresh(String scene) {
        if (channel == null) {
            return;
        }
        if (errorView.getVisibility() != View.GONE) {
            reload();
            return;
        }
        File cacheFile = new File(FeedApp.getFeedDir(), channel.getTabId() + "_" + channel.getID() + ".json");
        if (!isRefreshing() && System.currentTimeMillis() - cacheFile.lastModified() >= FeedApp.getSingleton().getCacheExpired()) {
            startRefresh(); // 开始刷新
            requestFeedList(channel.getTabId(), channel.getID(), 1, scene);
        }
    }

    public void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * A visible error view means a full reload of page 1; otherwise the next pull page is
     * requested with the given scene.
     */
    private void refreshFromReselect(String scene) {
        if (errorView.getVisibility() != GONE) {
            reload();
        } else {
            startRefresh(); // 开始刷新
            requestFeedList(channel.getTabId(), channel.getID(), getPullPageNo(), scene);
        }
    }

    /**
     * Hides the error view and asks for page 1, which onListResult treats as a fresh first page
     * that resets both counters.
     */
    private void reload() {
        Utils.setViewVisibale(errorView, View.GONE);
        startRefresh(); // 开始刷新
        requestFeedList(channel.getTabId(), channel.getID(), 1, "reload");
    }

    /**
     * The tracked video gets the first chance at the back press and its answer is returned; with
     * no video, false.
     */
    @Override
    public boolean onBackPressed() {
        BLLog.d("onBackPressed:" + channel);
        if (videoView != null) {
            return videoView.onBackPressed();
        }
        return false;
    }

    /**
     * Registers msgHandler before reading the bundle. The channel is rebuilt from the string under
     * "channelitem", and an empty or missing scene becomes "default".
     */
    @Override
    public void onCreate(Bundle bundle) {
        Messager.addListener(msgHandler);
        if (bundle != null) {
            String channelString = bundle.getString("channelitem");
            channel = new ChannelItem(channelString);
            scene = bundle.getString("scene");
        }
        if (scene == null || scene.length() == 0) {
            scene = "default";
        }
        BLLog.d("onCreate:" + channel);
    }

    /**
     * Unregisters the handler so no more events reach handleEvent, then stops any tracked video.
     */
    @Override
    public void onDestroy() {
        BLLog.d("onDestroy:" + channel);
        Messager.removeListener(msgHandler);
        stopVideo();
    }

    /**
     * Only hiding stops the video; showing again does not restart it.
     */
    @Override
    public void onHiddenChanged(boolean hide) {
        if (hide) {
            stopVideo();
        }
    }

    @Override
    public void onPause() {
        pauseVideo();
    }

    @Override
    public void onReSelected() {
        BLLog.d("onReSelected:" + channel);
        if (channel == null) {
            return;
        }
        if (!isRefreshing()) {
            refreshFromReselect("reselect");
        }
    }

    /**
     * Resumes the tracked video, then checks whether the cache file has expired, with scene
     * "cacheexpired".
     */
    @Override
    public void onResume() {
        resumeVideo();
        autoRefresh("cacheexpired");
    }

    /**
     * On first selection, with both counters at 0 and no rows, asks for page 0, the offline data,
     * without the spinner; onListResult then decides whether page 1 is needed. Later selections
     * only refresh when the cache is stale.
     */
    @Override
    public void onSelected() {
        BLLog.d("onSelected:" + channel);
        if (channel == null) {
            return;
        }
        BLLog.d("mPullPageNo:" + pullPageNo + " mLoadMorePageNo:" + loadMorePageNo);
        if (pullPageNo == 0 && loadMorePageNo == 0 && (adapter.items == null || adapter.items.size() == 0)) {
            Utils.setViewVisibale(errorView, View.GONE);
            requestFeedList(channel.getTabId(), channel.getID(), 0, "auto");
        } else {
            autoRefresh("auto");
        }
    }

    @Override
    public void onUnSelected() {
        BLLog.d("onUnSelected:" + channel);
        stopVideo();
    }

    private void resumeVideo() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void stopVideo() {
        if (videoView != null) {
            videoView.stop();
        }
    }

    /**
     * Finds the attached cells whose ad has this download id and pushes status and progress read
     * from the AdItem, which updateDownloadItem has just updated.
     */
    private void refreshDownloadItem(BLDownloadManager.DownloadItem downloadItem) {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = recyclerView.getChildAt(i);
            if (item instanceof ICell && item instanceof IDownload) {
                FeedItem feedItem = ((ICell) item).getItem();
                if (feedItem instanceof AdItem) {
                    AdItem adItem = (AdItem) feedItem;
                    if (downloadItem.mDownloadId == adItem.getDownloadId()) {
                        ((IDownload) item).onDownloadStatusChanged(adItem.getDownloadStatus());
                        ((IDownload) item).onDownloadProgressChanged(adItem.getCurrentSize(), adItem.getTotalSize());
                    }
                }
            }
        }
    }

    /**
     * Finds the attached cell holding this exact item object and refreshes its status and
     * progress, stopping at the first match.
     */
    private void refreshDownloadCell(FeedItem adItem) {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = recyclerView.getChildAt(i);
            if (item instanceof ICell && item instanceof IDownload) {
                FeedItem feedItem = ((ICell) item).getItem();
                if (feedItem instanceof AdItem && feedItem == adItem) {
                    AdItem ad = (AdItem) feedItem;
                    ((IDownload) item).onDownloadStatusChanged(ad.getDownloadStatus());
                    ((IDownload) item).onDownloadProgressChanged(ad.getCurrentSize(), ad.getTotalSize());
                    return;
                }
            }
        }
    }

    /**
     * Same identity search as refreshDownloadCell, but the matching cell is told the app is
     * installed.
     */
    private void onAdInstalled(FeedItem item) {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            if (view instanceof ICell && view instanceof IDownload) {
                FeedItem feedItem = ((ICell) view).getItem();
                if (feedItem instanceof AdItem && feedItem == item) {
                    ((IDownload) view).onAppInstalled();
                    return;
                }
            }
        }
    }
}
