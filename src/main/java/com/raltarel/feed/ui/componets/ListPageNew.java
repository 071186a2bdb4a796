/*
 * Shows one channel's feed as a swipe-to-refresh list page, with an error view that reloads on tap
 * and a fading one-line tip bar laid over the top. Feed requests run as a FeedListTask on the
 * master executor, and the result comes back through messageHandler as message 58202002.
 * handleEvent passes it to onFeedListLoaded, where the page number and load type decide whether
 * the adapter's list is replaced, prepended or appended. Download and install messages first
 * update AdItem data in the adapter and then the matching IDownload cells that are on screen.
 * onCreate registers the handler and reads the channel and scene, and onDestroy unregisters it.
 * The videoView field tracks the single video being played, which is stopped when the page is
 * hidden, unselected or destroyed, or when its cell is recycled.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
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

/**
 * A FrameLayout that its host drives through the IPage lifecycle calls below; the whole view tree
 * is built in initViews from every constructor.
 */
public class ListPageNew extends FrameLayout implements IPage {
    // adapter
    public class ItemAdapter extends BaseAdapter {
        /**
         * Used only to build the built-in cells; cells from the content manager get the parent's
         * context instead.
         */
        private Context context;
        /**
         * Backing list for the ListView. setList swaps in the caller's list itself, so later
         * inserts and removals also change that list.
         */
        private ArrayList<FeedItem> items;

        /**
         * A single loading-more row that is reused. onLoadMore removes it and appends it again, so
         * it appears at most once and always at the end.
         */
        private LoadingItem loadingItem;
        /**
         * A single "last read here" marker row. onPullToRefresh moves it to sit just below the
         * newest batch of pulled items.
         */
        private FeedItem headItem;

        /**
         * The marker rows use templates 299 and 298, which become view types 199 and 198 and stay
         * under the 200 that getViewTypeCount declares.
         */
        public ItemAdapter(Context context) {
            this.context = context;
            items = new ArrayList<FeedItem>();

            headItem = new FeedItem();
            headItem.setType(100);
            headItem.setTemplate(299);

            loadingItem = new LoadingItem();
            loadingItem.setType(101);
            loadingItem.setTemplate(298);
        }

        /**
         * Uses the given list as the backing list and builds no marker rows; the page itself uses
         * the one-argument constructor.
         */
        public ItemAdapter(Context context, ArrayList<FeedItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Runs on every getView, including for recycled rows. It sets the divider, reports the
         * show, queues a preload and then hands the item to the cell.
         */
        private void bindView(View view, int position) {
            FeedItem item = items.get(position);
            // On the last row there is no next item, so the divider stays visible.
            FeedItem next = (items.size() <= position + 1) ? null : items.get(position + 1);
            // The divider under a row is hidden when the next row is the last-read marker (299) or
            // a template-129 cell, so no line is drawn directly above those rows.
            boolean dividerGone = next != null &&
                    (next.getTemplate() == 299
                      || next.getTemplate() == 129);

            // Fires each time the row is bound, so scrolling a row back into view reports it
            // again.
            ReportManager.getSingleton().reportItemShow(item, 1000);

            if (view instanceof BaseCell) {
                BaseCell baseCell = (BaseCell) view;
                baseCell.setChildListener(cellChildListener);
                baseCell.setDividerVisibility(dividerGone ? View.INVISIBLE : View.VISIBLE);
            }
            if (item instanceof NewsItem) { // 预加载网页
                PreloadManager.getSingleton().request(item);
            }

            if (view instanceof ICell) {
                ((ICell) view).updateItem(item);
            }
        }

        /**
         * Follows List.add rules: position must be in 0..size, and null items are dropped
         * silently.
         */
        public void addItem(int position, FeedItem item, boolean refresh) {
            if (item == null) {
                return;
            }

            items.add(position, item);
            if (refresh) {
                notifyDataSetChanged();
            }
        }

        public void addItem(FeedItem item, boolean refresh) {
            if (item == null) {
                return;
            }

            items.add(item);
            if (refresh) {
                notifyDataSetChanged();
            }
        }

        /**
         * Appends in order. An empty list still triggers a redraw when refresh is true; only null
         * is skipped.
         */
        public void addListBottom(ArrayList<FeedItem> list, boolean refresh) {
            if (list == null) {
                return;
            }

            items.addAll(list);
            if (refresh) {
                notifyDataSetChanged();
            }
        }

        /**
         * Inserts the whole batch at index 0 and keeps its order, so the first new item becomes
         * the top row.
         */
        public void addListTop(ArrayList<FeedItem> list, boolean refresh) {
            if (list == null) {
                return;
            }

            items.addAll(0, list);
            if (refresh) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public ArrayList<FeedItem> getData() {
            return items;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever items are inserted above.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // View type is template minus 100, so template 102 gives type 2 and 299 gives 199.
            // BaseAdapter needs 0..199 here, which means templates must fall in 100..299.
            return items.get(position).getTemplate() - 100;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is built only when there is no recycled view. Reuse depends on ListView
            // handing back a view of the same type.
            if (convertView == null) {
                convertView = onCreateViewHolder(parent, getItemViewType(position));
            }

            bindView(convertView, position);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Room for every template from 100 to 299.
            return 200;
        }

        public View onCreateViewHolder(ViewGroup parent, int viewType) {
            BLLog.d("onCreateViewHolder viewType:" + viewType);
            // Adds back the 100 that getItemViewType subtracted, so the checks below compare
            // template numbers.
            viewType = viewType + 100;
            // Cells from the content manager are returned as they are. They skip the default
            // layout params and the itemClickListener set at the end of this method.
            if (FeedApp.getSingleton().getContentManager().supportTemplate(viewType)) {
                BaseCell cell = FeedApp.getSingleton().getContentManager().createCell(viewType, parent.getContext());
                if (cell != null) {
                    return cell;
                }
            }

            View view;
            // Example: view type 13 becomes template 113 and maps to ThreePicCell. Any template
            // not listed falls through to DefaultCell.
            if (viewType == 102 || viewType == 113) {
                view = new ThreePicCell(context);// 三图
            } else if (viewType == 101) {
                view = new OnePicCell(context);// 右一图
            } else if (viewType == 104) {
                view = new OnePicVideoCell(context);// 右一图,视频
            } else if (viewType == 103) {
                view = new OneBigPicCell(context);// 大图
            } else if (viewType == 129) {
                view = new HotSmallVideoCell(context);
            } else if (viewType == 105 || viewType == 108 || viewType == 122) {
                view = new OneBigPicVideoCell(context);// 大图,视频
            } else if (viewType == 114 || viewType == 123) {
                view = new VideoCell(context);// 视频
                ((VideoCell) view).setVideoViewEventListener(videoEventListener);
            } else if (viewType == 100) {
                view = new NoPicCell(context);// 无图
            } else if (viewType == 299) {
                view = new LastReadCell(context);// 上次读到这里
            } else if (viewType == 298) {
                view = new LoadingCell(context);// 加载更多
            } else if (viewType == 107 || viewType == 111) {
                view = new DownloadCell(context);// 应用推广
            } else if (viewType == 119) {
                view = new VideoAdCell(context);// 影视推广
            } else {
                view = new DefaultCell(context);
            }

            // Only fills in row params when the cell has none, so a cell's own params win.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                        ListView.LayoutParams.WRAP_CONTENT));
            }
            // Every built-in row sends taps to itemClickListener, which reaches onItemClicked.
            view.setOnClickListener(itemClickListener);

            return view;
        }

        /**
         * The state values come from the page: 0 while a request is running; then onFeedListLoaded
         * sets 1 for a null result, 2 for an empty one and 3 when items arrived.
         */
        public void onLoadMore(int state) {
            items.remove(loadingItem);
            loadingItem.setState(state);
            addItem(loadingItem, true);
        }

        /**
         * count is the number of items just prepended, so the marker goes at index count, right
         * below them. Example: 8 new items put the marker at index 8, above the older rows. With
         * count 0 the marker stays where it was.
         */
        public void onPullToRefresh(int count) {
            if (count <= 0) {
                return;
            }
            items.remove(headItem);
            // The title holds the current time in milliseconds as text.
            headItem.setTitle(String.valueOf(System.currentTimeMillis()));
            addItem(count, headItem, true);
        }


        public void removeItem(int position, boolean refresh) {
            // -1 is what indexOf returns for a missing item. Other out-of-range positions throw as
            // List.remove does.
            if(position == -1) {  return;}
            items.remove(position);
            if (refresh) {
                notifyDataSetChanged();
            }
        }

        public void removeItem(FeedItem item, boolean refresh) {
            if(item == null){ return;}
            // Finds the item by equals via indexOf and removes only the first match.
            removeItem(items.indexOf(item), refresh);
        }

        public void setList(ArrayList<FeedItem> list, boolean refresh) {
            if (list == null) {
                return;
            }

            // The marker rows are not carried over; they come back only when onLoadMore or
            // onPullToRefresh runs.
            this.items = list;
            if (refresh) {
                notifyDataSetChanged();
            }
        }

        /**
         * 更新下载条目
         *
         * @param item DownloadItem
         */
        public void updateDownloadItem(BLDownloadManager.DownloadItem item) {
            // Picks one matching rule in order: md5 over all AdItems in any channel; otherwise,
            // within this channel or when no channel is given, newsId against the item id;
            // otherwise download id. It changes data only, and the callers refresh the cells
            // afterwards.
            String md5 = "";
            String channelID = "";
            String newsID = "";
            if (!TextUtils.isEmpty(item.mExtra)) {
                try {
                    JSONObject json = new JSONObject(item.mExtra);
                    md5 = json.optString("md5");
                    channelID = json.optString("cid");
                    newsID = json.optString("newsId");
                } catch (JSONException e) {
                    // When mExtra is not valid JSON, all three keys stay empty, so matching falls
                    // back to download id with no channel filter.
                    BLLog.e(e);
                }
            }

            // 有md5时按md5匹配,不再判断频道
            if (!TextUtils.isEmpty(md5)) {
                // Every AdItem whose app md5 matches is updated, not just the first one.
                for (int i = 0; i < items.size(); i++) {
                    FeedItem data = items.get(i);
                    if (data instanceof AdItem) {
                        AdItem _item = (AdItem) data;
                        if (md5.equals(_item.getAppMd5())) {
                            _item.setDownloadItem(item);
                        }
                    }
                }
                // Returning here skips the channel check below.
                return;
            }

            // 仅处理属于当前频道或未指定频道的数据
            if (TextUtils.isEmpty(channelID) || channelItem.getID().equals(channelID)) {
                // 有newsID时按newsID匹配
                if (!TextUtils.isEmpty(newsID)) {
                    // Matches every AdItem whose id equals the newsId from the extra.
                    for (int i = 0; i < items.size(); i++) {
                        FeedItem data = items.get(i);
                        if (data instanceof AdItem) {
                            AdItem _item = (AdItem) data;
                            if (newsID.equals(_item.getID())) {
                                _item.setDownloadItem(item);
                            }
                        }
                    }
                } else {// 按下载ID匹配
                    // Fallback when the extra has no md5 or newsId; compares the download
                    // manager's id with each AdItem's stored download id.
                    long downloadID = item.mDownloadId;
                    for (int i = 0; i < items.size(); i++) {
                        FeedItem data = items.get(i);
                        if (data instanceof AdItem) {
                            AdItem _item = (AdItem) data;
                            if (downloadID == _item.getDownloadId()) {
                                _item.setDownloadItem(item);
                            }
                        }
                    }
                }
            }
        }

        /**
         * 安装列表内某条数据
         *
         * @param packageName 安装包的包名
         * @param isInstalled true 表示安装了当前条目
         */
        public void updateItemInstallStatus(String packageName, boolean isInstalled) {
            // Marks every AdItem with this package, not just the first, and changes only data; the
            // visible cells are updated in refreshPackageCells.
            for (int i = 0; i < items.size(); i++) {
                FeedItem itemData = items.get(i);
                if (itemData instanceof AdItem) {
                    AdItem _item = (AdItem) itemData;
                    if (packageName.equals(_item.getPackageName())) {
                        _item.setInstalled(isInstalled);
                    }
                }
            }
        }
    }

    public interface OnRefreshListener {
        void onRefresh(ChannelItem channel, int pageNo);
    }

    /**
     * Ids the handler subscribes to for download and package events. 58202002 is instead passed to
     * FeedListTask along with the handler name, and 58202011 is posted straight to the handler by
     * showToast.
     */
    private static final int[] messageIds = {
            88801001,
            88801000,
            58000001,
            58000002,
            58000006,
    };

    private ItemAdapter adapter;
    private DetailErrorView errorView;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set and cleared only through videoEventListener. Pause, resume, stop and back presses act on
     * this one view.
     */
    private VideoView videoView; // 当前播放的视频对象.
    private TextView toastView;
    /**
     * Set only in onCreate from the bundle. When there is no bundle it stays null, and the
     * lifecycle entry points that check it return early.
     */
    private ChannelItem channelItem;
    private int pullPageNo = 0; // 下拉刷新的页码,下拉刷新的页码可能为0,因为不同样式列表需要实时插入数据位置.
    private int loadMorePageNo = 0; // 加载更多的页码
    /**
     * Passed with every FeedListTask; onCreate sets it to "default" when missing or empty.
     */
    private String scene;
    private boolean loadingMore; // 表示正在请求下一页数据,防止多次发送网络请求

    /**
     * <p>主要用于监听消息中心的相关消息</p>
     */
    private MsgHandler messageHandler = new MsgHandler(messageIds) {
        @Override
        public void handleMessage(Message msg) {
            // Hands the message fields on unchanged: what, arg1, arg2 and obj.
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BLLog.d("onClick:" + v);
            // Views that are not cells are ignored. The cell handles its own click first, and then
            // the page acts on its item.
            if (v instanceof ICell) {  // 表示当前视图是一个Cell
                ICell cell = (ICell) v;
                cell.onClicked();
                onItemClicked(v, cell.getItem());
            }
        }
    };
    private ICellChild cellChildListener = new ICellChild() {
        @Override
        public void onCellChildClickListener(View v, ICell cell) {
            // Sends each tap on a child view to an action chosen by the view id. 1003 and 1004 are
            // passed to OpenHelper as they are.
            if (v.getId() == R.id.feed_item_attach_info_layout) {
                FeedItem item = cell.getItem();
                if (item instanceof AdItem) {
                    OpenHelper.clickAttachButton(v.getContext(), 1003, (AdItem) item);
                }
            } else if (v.getId() == R.id.feed_item_download) {
                FeedItem item = cell.getItem();
                if (item instanceof AdItem) {
                    OpenHelper.clickDownloadButton(v.getContext(), 1004, (AdItem) item);
                }
            } else if (v.getId() == R.id.feed_item_dislike) {
                FeedItem item = cell.getItem();
                // showDislikePop does nothing for items that have no dislike reasons.
                showDislikePop(v, item);
            }
        }
    };

    private VideoView.EventListener videoEventListener = new VideoView.EventListener() {
        @Override
        public void onEvent(VideoView videoView, int event, int what, String msg, Object obj) {
            BLLog.d("onEvent:" + videoView + " msgid:" + event + " obj:" + obj);
            // For events 1, 101 and 200 the reporting view becomes the tracked video. Any other
            // tracked video is stopped first, so only one is followed at a time.
            if (event == 1 || event == 101 || event == 200) {
                ViewParent parent = videoView.getParent();
                if (parent instanceof VideoCell) {  // 上报点击事件
                    FeedItem item = ((VideoCell) parent).getItem();
                    // Only events 1 and 101 report a click, with codes 1001 and 1002; event 200
                    // switches the video without reporting.
                    if (event == 1) {
                        ReportManager.getSingleton().reportItemClick(item, 1001);
                    } else if (event == 101) {
                        ReportManager.getSingleton().reportItemClick(item, 1002);
                    }
                }
                if (ListPageNew.this.videoView != videoView) {
                    stopVideo();
                    ListPageNew.this.videoView = videoView;
                }
            } else if (event == 104) {
                // The exit report reads duration and position from the tracked view and the item
                // from the event view's parent cell.
                if (ListPageNew.this.videoView != null) {
                    ViewParent parent = videoView.getParent();
                    if (parent instanceof VideoCell) {
                        FeedItem item = ((VideoCell) parent).getItem();
                        long duration = ListPageNew.this.videoView.getDuration();
                        long _playtime = ListPageNew.this.videoView.getCurrentPosition();
                        int percent = 0;
                        if (duration > 0) {
                            // Float math keeps the fraction: position 50000 of 200000 gives 0.25 *
                            // 100 = 25. When duration is 0 or less, percent stays 0.
                            percent = (int) (1.0f * _playtime / duration * 100);
                        }
                        ReportManager.getSingleton().reportItemExit(item, ListPageNew.this.videoView.getPlayTime(), percent,
                                1000);
                    }
                }
                // Cleared after any 104 event, so later pause and resume calls do nothing until a
                // new video starts.
                ListPageNew.this.videoView = null;
            } else if (event == 500) {
                // Forwards player errors with the what code and message as given.
                ReportManager.getSingleton().reportError("player", what, msg, null);
            }
        }
    };

    /**
     * Every constructor builds the same view tree, so the page works the same whether it is
     * inflated or built in code.
     */
    public ListPageNew(Context context) {
        super(context);
        initViews(context);
    }

    public ListPageNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ListPageNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 重新加载数据
     */
    private void reload() {
        // Hides the error view, shows the spinner and asks again for page 1 with the reason
        // "reload".
        Utils.setViewVisibale(errorView, View.GONE);
        startRefresh();
        requestFeedList(channelItem.getTabId(), channelItem.getID(),
                1, "reload");
    }

    /**
     * 加载数据
     *
     * @param pageNo    当前请求的页码
     * @param loadType  0表示加载第一页,1表示下拉刷新,2表示上拉加载更多
     * @param feedItems 返回数据后的解析结果
     */
    private void onFeedListLoaded(int pageNo, int loadType, ArrayList<FeedItem> feedItems) {
        // The spinner is stopped before anything else, whatever the outcome, so a failed request
        // does not leave it spinning.
        stopRefresh();
        int count = 0;

        // Page 0 is the local cache and is not reported as a refresh.
        if (pageNo != 0) {
            ReportManager.getSingleton().reportRefresh(pageNo, feedItems);
        }

        if (feedItems != null && feedItems.size() > 0) {
            // count stays 0 for a null or empty result; the tip text and the marker placement
            // below depend on it.
            count = feedItems.size();
            if (pageNo == 1) { // 当次刷新为第1页数据
                // A fresh first page resets both counters, so the next load-more asks for page 2
                // and the next pull asks for page -1.
                pullPageNo = 1;
                loadMorePageNo = 1;
                if (loadType == 0) {
                    adapter.setList(feedItems, true);
                } else if (loadType == 2) {
                    adapter.addListBottom(feedItems, true);
                } else if (loadType == 1) {
                    adapter.addListTop(feedItems, true);
                }
            } else if (pageNo == 0) { // 本地缓存的数据
                // Showing the cache leaves pullPageNo alone. With loadMorePageNo at 0 the next
                // load-more asks for page 1, and refreshIfExpired may then fetch page 1 from the
                // network.
                loadMorePageNo = 0;
                adapter.setList(feedItems, true);
                refreshIfExpired("auto");
            } else if (pageNo < 0) {
                // Negative pages are pull results; saving the number makes the next pull ask for
                // the next lower page.
                pullPageNo = pageNo;
                adapter.addListTop(feedItems, true);
            } else if (pageNo > 1) {
                // The counter advances only when items arrive, so a failed or empty load-more asks
                // for the same page next time.
                loadMorePageNo = pageNo;
                adapter.addListBottom(feedItems, true);
            }

        } else {
            if (pageNo == 0) { // 本地缓存数据为空,需要进行一次刷新
                // An empty cache is followed at once by a network request for page 1.
                startRefresh();
                requestFeedList(channelItem.getTabId(), channelItem.getID(),
                        1, "auto");
            } else {
                // The error view appears only when nothing is listed, so a failed pull leaves
                // older items on screen.
                if (adapter.items == null || adapter.items.size() == 0) {
                    Utils.setViewVisibale(errorView, View.VISIBLE);
                }
            }
        }

        if (loadType == 1) {
            // Puts the last-read marker below the count new items and scrolls back to the top so
            // they can be seen.
            adapter.onPullToRefresh(count);
            listView.smoothScrollToPosition(0);
        } else if (loadType == 2) {
            // Only a load-more result clears loadingMore, which allows the next scroll-triggered
            // request.
            loadingMore = false;
            int loadState;
            if (feedItems == null) {
                loadState = 1;
            } else if (feedItems.size() == 0) {
                loadState = 2;
            } else {
                loadState = 3;
            }
            adapter.onLoadMore(loadState);
        }

        // Tips appear only for network first-page and pull results: a failure string for null, a
        // no-news string for empty, or an update string with the count.
        if (pageNo != 0 &&
                (loadType == 0
                        || loadType == 1)) {
            String tip = "";
            if (count <= 0) {
                if (feedItems == null) {
                    tip = getResources().getString(R.string.araapp_feed_tip_failed);
                } else {
                    tip = getResources().getString(R.string.araapp_feed_tip_nonews);
                }
            } else {
                tip = getResources().getString(R.string.araapp_feed_tip_update, count);
            }
            showToast(tip);
        }
    }

    /**
     * 加载频道中的数据
     *
     * @param tab     tab
     * @param cid     频道的ID
     * @param pageNo  页码
     * @param refresh 刷新原因
     */
    private void requestFeedList(int tab, String cid, int pageNo, String refresh) {
        // Results come back asynchronously as message 58202002 to this page's handler.
        // onFeedListLoaded reads arg1 as the page number and arg2 as the load type.
        FeedListTask task = new FeedListTask(messageHandler.getName(), 58202002,
                tab, cid, pageNo, scene, refresh);
        MsgApplication.getMasterExecutor().execute(task);
    }

    /**
     * 初始化界面
     *
     * @param context context
     */
    private void initViews(Context context) {
        // Nesting is this page, then refreshLayout, then a content container holding the list and
        // the error view. The toast view is added to this page last, so it draws over the list.
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setColorSchemeColors(0xff33b5e5, 0xff99cc00,
                0xffff4444, 0xffffbb33);

        FeedContentContainerView contentView = new FeedContentContainerView(context);
        refreshLayout.addView(contentView);

        listView = new ListView(context);
        // No ListView divider; each BaseCell draws its own, which bindView shows or hides.
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                BLLog.d("onScroll firstVisibleItem:%d visibleItemCount:%d totalItemCount:%d",
                        firstVisibleItem, visibleItemCount, totalItemCount);

                // 滚动到距列表末尾不足3条时,请求加载更多数据.
                // ListView calls this after every layout too, so after a failed (1) or empty (2)
                // load-more only a tap on the loading row asks again.
                if (!loadingMore && (firstVisibleItem + visibleItemCount) > (totalItemCount - 3)
                        && visibleItemCount > 0 && adapter.loadingItem.getState() != 1
                        && adapter.loadingItem.getState() != 2) {
                    BLLog.d("loadmore");
                    loadingMore = true;
                    adapter.onLoadMore(0);
                    requestFeedList(channelItem.getTabId(), channelItem.getID(),
                            loadMorePageNo + 1, "loadmore");
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                BLLog.d("onScrollStateChanged:" + scrollState);
                if (FeedConfig.isVideoAutoPlay() && scrollState == SCROLL_STATE_IDLE) {
                    View child = findVisibleVideoCell(absListView);
                    if (child != null) {
                        ((VideoCell) child).startPlay();
                    }
                }
            }
        });
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Stops the tracked video when its cell leaves the screen for reuse, so it does
                // not keep playing in a recycled row.
                if (videoView != null && videoView.getParent() == view) {
                    videoView.stop();
                }
            }
        });
        adapter = new ItemAdapter(context);
        listView.setAdapter(adapter);
        contentView.addView(listView);

        errorView = new DetailErrorView(context);
        errorView.setVisibility(GONE);
        // Tapping the error view runs a full reload of page 1.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        contentView.addView(errorView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // SwipeRefreshLayout already shows its spinner after a user swipe, so only the
                // error view is hidden and the request is sent here.
                Utils.setViewVisibale(errorView, View.GONE);
                // Uses the pull page sequence from getPullPageNo, so the result is prepended and
                // the marker is placed below it.
                requestFeedList(channelItem.getTabId(), channelItem.getID(),
                        getPullPageNo(), "pull");
            }
        });
        addView(refreshLayout);

        toastView = new TextView(context);
        toastView.setVisibility(GONE);
        toastView.setBackgroundColor(getResources().getColor(R.color.araapp_feed_top_toast_bg));
        toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_top_toast));
        toastView.setTextColor(getResources().getColor(R.color.araapp_feed_top_toast_text));
        toastView.setMaxLines(1);
        toastView.setGravity(Gravity.CENTER);
        // Full width, with the height from resources; FrameLayout's default placement puts it at
        // the top of the page.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_top_toast));
        addView(toastView, lp);
    }

    /**
     * 展示删除Feed的弹窗
     *
     * @param anchor View
     * @param item   FeedItem
     */
    private void showDislikePop(View anchor, FeedItem item) {
        // Items without dislike reasons get no popup.
        if (item == null || item.getDislike() == null || item.getDislike().size() == 0) {
            return;
        }
        WkFeedDislikePop dislikePop = new WkFeedDislikePop(getContext());
        dislikePop.bindListView(listView);
        dislikePop.setOnDisLikeSubmitClickListener(new WkFeedDislikePop.OnDisLikeSubmitClickListener() {
            @Override
            public void onSubmit(FeedItem item) {
                // Removes the item the popup hands back, matched by equals, and then shows the
                // dislike tip.
                adapter.removeItem(item, true);
                showToast(getResources().getString(R.string.appara_feed_dislike_tip));
            }
        });
        dislikePop.show(anchor, item);
    }

    /**
     * 当app安装成功时,更新列表中展示该条目的cell
     *
     * @param item 已安装的广告条目
     */
    private void onAppInstalledCell(FeedItem item) {
        // Scans only on-screen children, compares by reference, and stops at the first cell
        // showing this item.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof ICell) {
                if (IDownload.class.isInstance(child)) {
                    ICell cell = (ICell) child;
                    FeedItem itemData = cell.getItem();
                    if (itemData instanceof AdItem && itemData == item) {
                        IDownload downloadCell = (IDownload) child;
                        downloadCell.onAppInstalled();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 当某条下载数据加入后,刷新下载列表
     *
     * @param item DownloadItem
     */
    private void onDownloadItemAdded(BLDownloadManager.DownloadItem item) {
        // Updates the data first so cells bound later show the new state, then updates the
        // download cells already on screen.
        adapter.updateDownloadItem(item);
        refreshDownloadCells(item);
    }

    /**
     * 更新频道中所有cell的下载进度条
     *
     * @param item DownloadItem
     */
    private void refreshDownloadCells(BLDownloadManager.DownloadItem item) {
        // Updates every visible download cell whose AdItem has this download id, since several
        // rows may show the same download.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof ICell) {
                if (IDownload.class.isInstance(child)) {
                    ICell cell = (ICell) child;
                    FeedItem itemData = cell.getItem();
                    if (itemData instanceof AdItem) {
                        AdItem adItem = (AdItem) itemData;
                        if (item.mDownloadId == adItem.getDownloadId()) {
                            IDownload downloadCell = (IDownload) child;
                            downloadCell.onDownloadStatusChanged(adItem.getDownloadStatus());
                            downloadCell.onDownloadProgressChanged(adItem.getCurrentSize(), adItem.getTotalSize());
                        }
                    }
                }
            }
        }
    }

    /**
     * 下载变化事件,重新绑定ListView中的数据
     *
     * @param item DownloadItem
     */
    private void onDownloadItemChanged(BLDownloadManager.DownloadItem item) {
        // Same two steps as onDownloadItemAdded, for changes to a download already in progress.
        adapter.updateDownloadItem(item);
        refreshDownloadCells(item);
    }

    /**
     * 当Feed中的广告下载状态变化后,仅当前展示的广告条目进行数据刷新
     *
     * @param item FeedItem
     */
    private void onAdDownloadStatusChanged(FeedItem item) {
        String name = item.getTitle();
        // Message 58000006 must carry an AdItem; the cast is not checked.
        AdItem ad = (AdItem) item;
        BLLog.d("onDownloadStatusChanged " + name + " status:" + ad.getDownloadStatus());

        // Installed ads switch their cell to the installed state; all others get a status and
        // progress update.
        if (ad.isInstalled()) {
            onAppInstalledCell(item);
        } else {
            refreshAdCell(item);
        }
    }

    /**
     * 更新ListView中某个具体item的显示,仅用于更新广告的下载进度
     *
     * @param item FeedItem
     */
    private void refreshAdCell(FeedItem item) {
        // Compares by reference and updates only the first on-screen cell that shows this exact
        // item.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof ICell) {
                if (IDownload.class.isInstance(child)) {
                    ICell cell = (ICell) child;
                    FeedItem itemData = cell.getItem();
                    if (itemData instanceof AdItem) {
                        if (itemData == item) {
                            AdItem adItem = (AdItem) itemData;
                            IDownload downloadCell = (IDownload) child;
                            downloadCell.onDownloadStatusChanged(adItem.getDownloadStatus());
                            downloadCell.onDownloadProgressChanged(adItem.getCurrentSize(), adItem.getTotalSize());
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 当app安装成功后,更新当前列表内的Item状态
     *
     * @param packageName 当前安装成功的包名
     */
    private void onPackageInstalled(String packageName) {
        // Data first, then visible cells, so rows bound later also show the app as installed.
        adapter.updateItemInstallStatus(packageName, true);
        refreshPackageCells(packageName, true);
    }

    /**
     * 当app卸载成功后,更新当前列表内的Item状态
     *
     * @param packageName 当前卸载成功的包名
     */
    private void onPackageRemoved(String packageName) {
        adapter.updateItemInstallStatus(packageName, false);
        refreshPackageCells(packageName, false);
    }

    /**
     * A、当app安装成功后,所有Feed中有关该app下载状态变成安装完成状态
     * B、当卸载某个app,恢复所有相关下载条目至下载状态.
     *
     * @param packageName ：当前安装包的应用包名
     * @param installed   是否已安装
     */
    private void refreshPackageCells(String packageName, boolean installed) {
        // Every visible download cell for the package is updated. On removal it shows the ad's
        // current download status and progress again instead of the installed state.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof ICell) {
                if (IDownload.class.isInstance(child)) {
                    ICell cell = (ICell) child;
                    FeedItem itemData = cell.getItem();
                    if (itemData instanceof AdItem) {
                        AdItem adItem = (AdItem) itemData;
                        if (packageName.equals(adItem.getPackageName())) {
                            IDownload downloadCell = (IDownload) child;
                            if (installed) {
                                downloadCell.onAppInstalled();
                            } else {
                                downloadCell.onDownloadStatusChanged(adItem.getDownloadStatus());
                                downloadCell.onDownloadProgressChanged(adItem.getCurrentSize(), adItem.getTotalSize());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 消息处理函数.
     *
     * @param what 消息的what.
     */
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        // The feed-result message carries the page number in arg1, the load type in arg2 and the
        // list, or null, in obj.
        if (what == 58202002) {
            ArrayList<FeedItem> feedItems = null;
            if (obj != null) {
                feedItems = (ArrayList<FeedItem>) obj;
            }
            onFeedListLoaded(arg1, arg2, feedItems);
        } else if (what == 58202011) {
            // Delayed message from showToast that fades the tip out.
            hideToast(true);
        } else if (what == 88801001) {
            onDownloadItemAdded((BLDownloadManager.DownloadItem) obj);
        } else if (what == 88801000) {
            onDownloadItemChanged((BLDownloadManager.DownloadItem) obj);
        } else if (what == 58000001) {
            onPackageInstalled((String) obj);
        } else if (what == 58000002) {
            onPackageRemoved((String) obj);
        } else if (what == 58000006) {
            // 更新广告下载进度或广告状态
            onAdDownloadStatusChanged((FeedItem) obj);
        }
    }

    /**
     * 隐藏提示信息的Toast.
     */
    private void hideToast(boolean isAmin) {
        // Fades out over 300 ms and then hides. Alpha is left at 0, and showToast fades it back in
        // from 0.
        if (isAmin) {
            ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(toastView, "alpha", 1f, 0f);
            alphaAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    toastView.setVisibility(GONE);
                }
            });
            alphaAnimation.setDuration(300);
            alphaAnimation.start();
        } else {
            toastView.setVisibility(GONE);
        }
    }

    /**
     * 从viewGroup中找到顶部完整可见的VideoCell.
     *
     * @param view 在这个viewGroup中查找, 可以是ListView, GridView等.
     * @return 查找到的VideoCell, 没有则为null.
     */
    private static View findVisibleVideoCell(ViewGroup view) {
        // Checks children from top to bottom. A visible rect with top 0 means the child's top edge
        // is not clipped. Non-video children are skipped, and the first VideoCell that passes is
        // returned.
        View v = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            v = view.getChildAt(i);
            Rect rect = new Rect();
            v.getLocalVisibleRect(rect);
            int top = rect.top;
            if (top == 0) {
                if (v instanceof VideoCell) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * 条目点击事件处理函数
     *
     * @param view List Item点击对应的View
     * @param item FeedItem
     */
    private void onItemClicked(View view, FeedItem item) {
        // Type 100 is the last-read marker: tapping it runs a pull unless one is already running.
        // Type 101 is the loading row: tapping it retries load-more, which is the only retry after
        // a failed or empty result.
        if (item.getType() == 100) {
            if (!isRefreshing()) {
                startRefresh();
                requestFeedList(channelItem.getTabId(), channelItem.getID(),
                        getPullPageNo(), "last");
            }
        } else if (item.getType() == 101) {
            if (!loadingMore) {
                loadingMore = true;
                adapter.onLoadMore(0);
                requestFeedList(channelItem.getTabId(), channelItem.getID(),
                        loadMorePageNo + 1, "loadmore");
            }
        } else {
            // Any other item is opened through OpenHelper with code 1000.
            OpenHelper.open(getContext(), 1000, item);
        }
    }

    private boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    private int getPullPageNo() {
        // Example: pullPageNo 0 gives -1, which is mapped to 1; pullPageNo 1 gives 0, which is
        // mapped to -1; pullPageNo -1 gives -2. Pull requests therefore run 1, -1, -2, -3 and so
        // on, never 0, which is the cache.
        int pageNo = pullPageNo - 1;
        if (pageNo == 0) { // feed插入位置调整
            pageNo = -1;
        } else if (pageNo == -1) { // feed插入位置调整
            pageNo = 1;
        }
        return pageNo;
    }

    public void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 展示加载提示信息.
     */
    private void showToast(String tip) {
        // Shows the text, fades it in over 300 ms and queues message 58202011 to fade it out after
        // 1700 ms.
        toastView.setText(tip);
        toastView.setVisibility(VISIBLE);
        messageHandler.sendEmptyMessageDelayed(58202011, 1700);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(toastView, "alpha", 0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.start();
    }

    /**
     * 暂停播放视频.
     */
    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * 恢复播放视频.
     */
    private void resumeVideo() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * 停止播放视频.
     */
    private void stopVideo() {
        if (videoView != null) {
            videoView.stop();
        }
    }

    /**
     * 根据缓存时间进行刷新
     */
    private void refreshIfExpired(String rereshType) {
        // No channel means there is nothing to request.
        if (channelItem == null) {
            return;
        }

        // While the error view is showing, a full reload is done instead of the age check.
        if (errorView.getVisibility() != GONE) {
            reload();
            return;
        }

        // The cache file's age decides freshness. File.lastModified returns 0 for a missing file,
        // so that case always counts as expired.
        File infoFile = new File(FeedApp.getFeedDir(),
                channelItem.getTabId() + "_" + channelItem.getID() + ".json");
        long modifyTime = infoFile.lastModified();
        long current = System.currentTimeMillis();
        // An empty branch: no request is sent while a refresh is already running.
        if (isRefreshing()) {
        } else if (current - modifyTime >= FeedApp.getSingleton().getCacheExpired()) {
            startRefresh();
            requestFeedList(channelItem.getTabId(), channelItem.getID(),
                    1, rereshType);
        }
    }

    /**
     * 再次选择刷新
     */
    private void refreshOnReselect(String refreshType) {
        // Like refreshIfExpired, an error view on screen leads to a full reload first. Otherwise
        // it pulls the next page in the pull sequence whatever the cache age.
        if (errorView.getVisibility() != GONE) {
            reload();
            return;
        }
        startRefresh();
        requestFeedList(channelItem.getTabId(), channelItem.getID(),
                getPullPageNo(), refreshType);
    }

    @Override
    public boolean onBackPressed() {
        BLLog.d("onBackPressed:" + channelItem);
        // Returns true only when a tracked video handles the back press itself.
        return videoView != null && videoView.onBackPressed();
    }

    /**
     * 注册消息监听,并从参数中读取频道和场景.
     */
    @Override
    public void onCreate(Bundle bundle) {
        Messager.addListener(messageHandler);
        if (bundle != null) {
            // The channel is rebuilt from the string stored under "channelitem".
            channelItem = new ChannelItem(bundle.getString("channelitem"));
            scene = bundle.getString("scene");
        }
        if (scene == null || scene.length() == 0) {
            scene = "default";
        }
        BLLog.d("onCreate:" + channelItem);
    }

    /**
     * 页面销毁时,需要移除消息监听类并且停止所有视频.
     */
    @Override
    public void onDestroy() {
        BLLog.d("onDestroy:" + channelItem);
        // Unregistering stops download, install and feed-result messages from reaching this page
        // after it is destroyed.
        Messager.removeListener(messageHandler);
        stopVideo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the page again does not restart the video.
        if (hidden) {
            stopVideo();
        }
    }

    /**
     * 当当前列表关闭页面时,需要暂停视频
     */
    @Override
    public void onPause() {
        // Pauses instead of stopping, so onResume can continue the same video.
        pauseVideo();
    }

    /**
     * 再次选中当前频道时,若错误页已展示则重新加载,否则刷新当前列表.
     */
    @Override
    public void onReSelected() {
        BLLog.d("onReSelected:" + channelItem);
        if (channelItem == null) {
            return;
        }
        // A reselect while a refresh is running is ignored, so only one request goes out.
        if (isRefreshing()) return;
        refreshOnReselect("reselect");
    }

    /**
     * 当页面被打开的接口;
     * 恢复视频,并在缓存过期时进行一次刷新
     */
    @Override
    public void onResume() {
        resumeVideo();
        // Resumes any paused video and refreshes if the cache for this channel has expired.
        refreshIfExpired("cacheexpired");
    }

    /**
     * 当前列表被用户选中,首次加载缓存数据,否则按缓存时间刷新
     */
    @Override
    public void onSelected() {
        BLLog.d("onSelected:" + channelItem);
        if (channelItem == null) {
            return;
        }
        BLLog.d("mPullPageNo:" + pullPageNo + " mLoadMorePageNo:" + loadMorePageNo);

        // The first selection, with both counters at 0 and an empty list, asks for page 0, the
        // local cache, without showing the spinner. The page-0 branch of onFeedListLoaded then
        // decides whether to go to the network.
        if (pullPageNo == 0 && loadMorePageNo == 0
                && (adapter.items == null || adapter.items.size() == 0)) {
            Utils.setViewVisibale(errorView, GONE);
            requestFeedList(channelItem.getTabId(), channelItem.getID(),
                    0, "auto");
        } else {
            refreshIfExpired("auto");
        }
    }

    /**
     * 当Feed列表被取消选中, 停止视频播放
     */
    @Override
    public void onUnSelected() {
        BLLog.d("onUnSelected:" + channelItem);
        // Stops any tracked video when the channel loses selection.
        stopVideo();
    }
}
