/*
 * Builds and runs the area under an article: one RecyclerView that lists related feed items, then
 * comments, then a single footer row, together with a comment toolbar and an edit view. Loads run
 * as tasks on the shared executors. Each task gets the handler's name and a message code, and the
 * results return through msgHandler into handleEvent, which keyed on the same codes. The outer
 * class and its inner adapter share the flags commentsShown, commentLoading and commentsFinished,
 * and these decide the rows and the footer type. onCreate must run first, because it registers the
 * handler; onDestroy unregisters it, and reload swaps in a new article.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.BLLog;
import com.raltarel.core.account.Account;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.download.BLDownloadManager;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import android.app.AlertDialog;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.model.CommentLoadingItem;
import com.raltarel.feed.comment.task.CommentCountTask;
import com.raltarel.feed.comment.task.CommentDeleteTask;
import com.raltarel.feed.comment.task.CommentLikeTask;
import com.raltarel.feed.comment.task.CommentListTask;
import com.raltarel.feed.comment.task.CommentSubmitTask;
import com.raltarel.feed.comment.ui.cells.CommentCell;
import com.raltarel.feed.comment.ui.cells.CommentEmptyCell;
import com.raltarel.feed.comment.ui.cells.CommentErrorCell;
import com.raltarel.feed.comment.ui.cells.CommentLoadingCell;
import com.raltarel.feed.comment.ui.cells.ICommentCell;
import com.raltarel.feed.comment.ui.cells.ICommentCellChild;
import com.raltarel.feed.comment.ui.components.CommentEditView;
import com.raltarel.feed.comment.ui.components.CommentToolBar;
import com.raltarel.feed.jubao.WkFeedReportHelper;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.model.RelateTitleItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.task.RelativeFeedListTask;
import com.raltarel.feed.ui.cells.BaseCell;
import com.raltarel.feed.ui.cells.DefaultCell;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.cells.ICellChild;
import com.raltarel.feed.ui.cells.IDownload;
import com.raltarel.feed.ui.cells.RelateHeadCell;
import com.raltarel.feed.ui.cells.RelateNoPicCell;
import com.raltarel.feed.ui.cells.RelateOneBigPicCell;
import com.raltarel.feed.ui.cells.RelateOnePicCell;
import com.raltarel.feed.ui.cells.RelateOnePicVideoCell;
import com.raltarel.feed.ui.cells.RelateThreePicCell;

import java.util.ArrayList;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the views and paging state for one article at a time. Callers place the list, toolbar and
 * edit view from the getters and forward scroll and container-height changes.
 */
public class ArticleBottomView {

    private Context context;
    private ItemAdapter adapter;
    private DetailRecyclerView recyclerView;
    private CommentToolBar toolBar;
    private CommentEditView editView;
    private NewsItem newsItem;
    /**
     * True from the moment a comment page is requested until onCommentsLoaded runs. While set, the
     * footer shows as loading and further page loads are blocked.
     */
    private boolean commentLoading;
    /**
     * Set from arg2 of a non-null comment result and cleared only by reload. It picks the empty
     * cell over the error cell and stops paging.
     */
    private boolean commentsFinished;
    /**
     * Last page that returned a non-empty list. The next scroll or footer click asks for this
     * value plus 1.
     */
    private int commentPage = 0;
    private int commentListState = -1; // -1: not loaded 0: load failed 1: loaded
    /**
     * When true, the adapter appends the comment rows plus one footer row after the related items.
     */
    private boolean commentsShown;
    /**
     * Height of the enclosing container, supplied by setContainerHeight. It is compared with
     * recyclerView.getTop() to work out how much of the list is on screen.
     */
    private int containerHeight;
    /**
     * Adapter range of the related rows, written by getItemCount as 0..size-1 and reset to -1 by
     * onCreate and reload. checkRelateShow does nothing while either value is -1.
     */
    private int relateStartPos = -1;
    private int relateEndPos = -1;
    /**
     * Codes the handler subscribes to. handleEvent treats them as download started, download
     * finished, app installed and app uninstalled.
     */
    private static final int[] EVENT_IDS = new int[] { 88801001, 88801000, 58000001, 58000002 };
    /**
     * Forwards each message to handleEvent on the handler's thread. Its name is passed to every
     * task so that results come back here.
     */
    private MsgHandler msgHandler = new MsgHandler(EVENT_IDS) {
        @Override
        public void handleMessage(Message msg) {
            ArticleBottomView.this.handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };
    /**
     * Set on every bound row by bindItem and dispatched on the cell class. Related items open,
     * comments open the comment page, and the footer cells retry or page.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ICell) {
                ICell ic = (ICell) v;
                ic.onClicked();
                openItem(ic.getItem());
            } else if (v instanceof CommentCell) {
                openComment(((CommentCell) v).getItem());
            } else if (v instanceof CommentEmptyCell) {
                if (FeedConfig.isCommentsEnable()) {
                    editView.show();
                }
            } else if (v instanceof CommentErrorCell) {
                // Retry from the error footer. Setting the flag before notifying makes
                // getItemViewType switch that row to the loading cell (type 4).
                commentLoading = true;
                loadCommentList(newsItem, 1);
                loadCommentCount(newsItem);
                adapter.notifyDataSetChanged();
            } else if (v instanceof CommentLoadingCell) {
                CommentLoadingItem item = (CommentLoadingItem) ((CommentLoadingCell) v).getItem();
                // State 1 is the idle, not-finished footer set in bindItem. Together with the flag
                // check, this stops a second request while one is pending.
                if (!commentLoading && item.getState() == 1) {
                    commentLoading = true;
                    loadCommentList(newsItem, commentPage + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Only the attach-info area of an ad row reacts; it passes the ad to OpenHelper with code
     * 2003.
     */
    private ICellChild cellChildListener = new ICellChild() {
        @Override
        public void onCellChildClickListener(View view, ICell cell) {
            if (view.getId() == R.id.feed_item_attach_info_layout) {
                FeedItem item = cell.getItem();
                if (item instanceof AdItem) {
                    OpenHelper.clickAttachButton(view.getContext(), 2003, (AdItem) item);
                }
            }
        }
    };

    /**
     * Routes the like, report and delete buttons inside a comment cell by view id.
     */
    private ICommentCellChild commentChildListener = new ICommentCellChild() {

        @Override
        public void onCellChildClickListener(View view, ICommentCell cell) {
            if (view.getId() == R.id.feed_cmt_like) {
                likeComment(newsItem, cell.getItem());
            } else if (view.getId() == R.id.feed_cmt_report) {
                reportComment(cell.getItem());
            } else if (view.getId() == R.id.feed_cmt_delete) {
                confirmDeleteComment(cell.getItem());
            }
        }
    };

    /**
     * Updates the UI before the server answers: the toolbar count drops by one and the row is
     * removed, then the delete task runs on the slave executor.
     */
    private void deleteComment(CommentItem item) {
        toolBar.updateCommentCount(toolBar.getCommentCount() - 1);
        adapter.deleteComment(item);
        MsgApplication.getSlaveExecutor().execute(
                new CommentDeleteTask(msgHandler.getName(), 58202023, newsItem, item));
    }

    private void reportComment(CommentItem item) {
        WkFeedReportHelper.getInstance().reportComment(context, newsItem.getID(), newsItem.getDocId(), item.getCmtId(), 1);
    }

    /**
     * Asks for confirmation first; only the positive button calls deleteComment, and both buttons
     * close the dialog.
     */
    private void confirmDeleteComment(final CommentItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.araapp_feed_download_dlg_title);
        builder.setMessage(R.string.appara_feed_comment_del_msg);

        builder.setPositiveButton(R.string.araapp_browser_download_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteComment(item);
            }
        });
        builder.setNegativeButton(R.string.araapp_browser_download_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create();

        builder.show();
    }

    /**
     * Only sends the like task; no row or count changes here.
     */
    private void likeComment(FeedItem item, CommentItem cmt) {
        MsgApplication.getSlaveExecutor().execute(
                new CommentLikeTask(msgHandler.getName(), 58202012, item, cmt));
    }

    public ArticleBottomView(Context context) {
        this.context = context;
        initView(context);
    }

    /**
     * Creates the list, adapter, toolbar and edit view. Every other method relies on these objects
     * existing, so the constructor calls this before anything else.
     */
    private void initView(Context context) {
        recyclerView = new DetailRecyclerView(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BLLog.d("onScrollStateChanged:" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BLLog.d("onScrolled:" + dx + " " + dy + " state:" + recyclerView.getScrollState());

                // Paging on scroll: when canLoadMore allows it and the last adapter position is
                // visible, the next page is requested.
                if (canLoadMore()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int childCount = recyclerView.getChildCount();
                    // Example: 3 related rows, 10 comments and the footer give 14 items. The load
                    // fires once findLastVisibleItemPosition returns 13 and at least one child is
                    // attached.
                    if (lastVisibleItemPosition == itemCount - 1 && childCount > 0) {
                        BLLog.d("loadmore");
                        commentLoading = true;
                        loadCommentList(newsItem, commentPage + 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        adapter = new ItemAdapter(context);
        recyclerView.setAdapter(adapter);

        toolBar = new CommentToolBar(context);
        editView = new CommentEditView(context);
    }

    /**
     * Plain holder; all binding is done by the cell view itself in bindItem.
     */
    static class CellViewHolder extends RecyclerView.ViewHolder {

        public CellViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Positions run related items 0..r-1, then comments r..r+c-1, then one footer when
     * commentsShown is true. Its lists and the outer flags together decide each row's type.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<FeedItem> relateList;
        private ArrayList<CommentItem> commentList;
        /**
         * Keeps each view's original top padding so the extra ad padding is added once per bind,
         * not piled up across reuses. Weak keys let discarded views drop out.
         */
        private WeakHashMap<View, Integer> basePaddingTop = new WeakHashMap<View, Integer>();

        public ItemAdapter(Context context) {
            this.context = context;
            relateList = new ArrayList<FeedItem>();
            commentList = new ArrayList<CommentItem>();
        }

        /**
         * Attaches a download to the matching ad items in the related list. Matching goes by md5
         * first; otherwise by newsId, but only when cid is empty or equals the article's channel;
         * otherwise by download id.
         */
        public void updateDownloadItem(BLDownloadManager.DownloadItem download) {
            String md5 = null, cid = null, newsId = null;
            // With no extra, or with unparseable JSON, all three keys stay null. Both isEmpty
            // checks then pass, so matching falls through to the download id.
            if (!TextUtils.isEmpty(download.mExtra)) {
                try {
                    JSONObject json = new JSONObject(download.mExtra);
                    md5 = json.optString("md5");
                    cid = json.optString("cid");
                    newsId = json.optString("newsId");
                } catch (JSONException e) {
                    BLLog.e(e);
                }
            }

            if (!TextUtils.isEmpty(md5)) {
                for (int i = 0; i < relateList.size(); i++) {
                    FeedItem p = relateList.get(i);
                    if (p instanceof AdItem) {
                        AdItem item = (AdItem) p;
                        if (md5.equals(item.getAppMd5())) {
                            item.setDownloadItem(download);
                        }
                    }
                }
            } else {
                // A cid naming another channel matches nothing, so no item is updated.
                if (TextUtils.isEmpty(cid) || newsItem.mChannelId.equals(cid)) {
                    if (!TextUtils.isEmpty(newsId)) {
                        for (int i = 0; i < relateList.size(); i++) {
                            FeedItem p = relateList.get(i);
                            if (p instanceof AdItem) {
                                AdItem item = (AdItem) p;
                                if (newsId.equals(item.getID())) {
                                    item.setDownloadItem(download);
                                }
                            }
                        }
                    } else {
                        long downloadId = download.mDownloadId;
                        for (int i = 0; i < relateList.size(); i++) {
                            FeedItem p = relateList.get(i);
                            if (p instanceof AdItem) {
                                AdItem item = (AdItem) p;
                                if (downloadId == item.getDownloadId()) {
                                    item.setDownloadItem(download);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Marks every ad with this package name as installed or not. pkgName must not be null,
         * because equals is called on it.
         */
        public void updateItemInstallStatus(String pkgName, boolean installed) {
            for (int i = 0; i < relateList.size(); i++) {
                FeedItem p = relateList.get(i);
                if (p instanceof AdItem) {
                    AdItem item = (AdItem) p;
                    if (pkgName.equals(item.getPackageName())) {
                        item.setInstalled(installed);
                    }
                }
            }
        }

        /**
         * Valid only for related positions; comment and footer positions are outside relateList.
         */
        public Object getItem(int position) {
            return relateList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Besides counting rows, this records the related range used by the impression
            // reporting. Example: 3 related and 5 comments with comments shown gives 3 + 5 + 1 = 9
            // rows.
            int relateCount = relateList.size();
            if (relateCount > 0) {
                relateStartPos = 0;
                relateEndPos = relateCount - 1;
            }
            return commentsShown ? relateCount + commentList.size() + 1 : relateCount;
        }

        // view types: 1 comment, 2 empty, 3 error, 4 loading; others are relate templates
        @Override
        public int getItemViewType(int position) {
            // Branch 1 (no related, some comments) gives comments, then the footer as loading.
            // Branch 2 (related, no comments) makes position r the footer, chosen by the loading
            // and finished flags. Otherwise related templates come first, then comments and a
            // loading footer, or a lone loading, empty or error footer. Example: 2 related, no
            // comments, not loading, finished gives type 2 at position 2.
            if (relateList.size() == 0 && commentList.size() > 0) {
                if (position == commentList.size()) {
                    return 4;
                }
                return 1;
            } else if (relateList.size() > 0 && commentList.size() == 0) {
                if (position == relateList.size()) {
                    if (commentLoading) {
                        return 4;
                    }
                    if (commentsFinished) {
                        return 2;
                    } else {
                        return 3;
                    }
                }
            } else {
                if (relateList.size() > 0 && position < relateList.size()) {
                    FeedItem item = relateList.get(position);
                    return item.getTemplate();
                }
                if (commentList.size() > 0) {
                    if (position == getItemCount() - 1) {
                        return 4;
                    }
                    return 1;
                }
                if (commentLoading) {
                    return 4;
                }
                if (commentsFinished) {
                    return 2;
                } else {
                    return 3;
                }
            }
            // Reached only from branch 2, for positions inside the related list.
            return relateList.get(position).getTemplate();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BLLog.d("position:" + position + " " + holder.itemView);
            bindItem(holder.itemView, position);
        }

        /**
         * Binding is chosen by the class of the view created in onCreateViewHolder, not by the
         * view type number.
         */
        private void bindItem(View v, int position) {
            if (v instanceof ICell) {
                // ICell views are only created for related templates, so the position indexes
                // relateList directly.
                FeedItem item = relateList.get(position);
                ((ICell) v).updateItem(item);
                if (v instanceof BaseCell) {
                    BaseCell cell = (BaseCell) v;
                    cell.setChildListener(cellChildListener);
                    cell.setDividerVisibility(View.INVISIBLE);
                    cell.setDislikeVisibility(View.GONE);
                }
                Integer basePad = basePaddingTop.get(v);
                if (basePad == null) {
                    basePad = v.getPaddingTop();
                    basePaddingTop.put(v, basePad);
                }
                // Ads get 10 dp converted to pixels above the remembered base padding; other items
                // are put back to the base, so a reused view loses stale ad padding.
                int top = item instanceof AdItem ? basePad + BLDensity.dp2px(10.0f) : basePad;
                v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
            } else if (v instanceof CommentCell) {
                // Comment index is the position minus the related count. Example: 3 related,
                // position 5 gives comment 2.
                CommentItem item = commentList.get(position - relateList.size());
                CommentCell cell = (CommentCell) v;
                cell.updateItem(item);
                cell.setChildListener(commentChildListener);
            } else if (v instanceof CommentLoadingCell) {
                // A fresh footer model on each bind: 4 when finished, 0 while loading, 1 when
                // idle. The click listener only pages in state 1.
                CommentLoadingItem item = new CommentLoadingItem();
                if (commentsFinished) {
                    item.setState(4);
                } else {
                    item.setState(commentLoading ? 0 : 1);
                }
                ((CommentLoadingCell) v).updateItem(item);
            }
            // Attached to every cell kind, including the empty and error footers, so their taps
            // reach clickListener.
            v.setOnClickListener(clickListener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Maps related templates to the matching related cell classes and the comment codes 1
            // to 4 to comment cells; any other template falls back to DefaultCell.
            BLLog.d("onCreateViewHolder viewType:" + viewType);
            View view = null;
            if (viewType == 297) {
                view = new RelateHeadCell(context);
            } else if (viewType == 125
                    || viewType == 101) {
                view = new RelateOnePicCell(context);
            } else if (viewType == 124
                    || viewType == 100) {
                view = new RelateNoPicCell(context);
            } else if (viewType == 102) {
                view = new RelateThreePicCell(context);
            } else if (viewType == 104){
                view = new RelateOnePicVideoCell(context);
            } else if (viewType == 103){
                view = new RelateOneBigPicCell(context);
            } else if (viewType == 1) {
                view = new CommentCell(context);
            } else if (viewType == 4) {
                view = new CommentLoadingCell(context);
            } else if (viewType == 2) {
                view = new CommentEmptyCell(context);
            } else if (viewType == 3) {
                view = new CommentErrorCell(context);
            } else {
                view = new DefaultCell(context);
            }

            // Cells that set no layout params get full width and wrap-content height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return new CellViewHolder(view);
        }

        /**
         * Keeps the caller's list object itself rather than a copy; a null argument changes
         * nothing.
         */
        public void setCommentList(ArrayList<CommentItem> commentList, boolean notify) {
            if (commentList != null) {
                this.commentList = commentList;

                if (notify) {
                    notifyDataSetChanged();
                    recyclerView.statItemHeight();
                }
            }
        }

        /**
         * Appends a further page after the existing comments; used for pages above 1.
         */
        public void addCommentListBottom(ArrayList<CommentItem> commentList, boolean notify) {
            if (commentList != null) {
                this.commentList.addAll(commentList);

                if (notify) {
                    notifyDataSetChanged();
                    recyclerView.statItemHeight();
                }
            }
        }

        public void addCommentListTop(ArrayList<CommentItem> commentList, boolean notify) {
            if (commentList != null) {
                this.commentList.addAll(0, commentList);

                if (notify) {
                    notifyDataSetChanged();
                    recyclerView.statItemHeight();
                }
            }
        }

        /**
         * Used for a just-submitted comment so it appears first.
         */
        public void addCommentTop(CommentItem item, boolean notify) {
            if (item != null) {
                this.commentList.add(0, item);

                if (notify) {
                    notifyDataSetChanged();
                    recyclerView.statItemHeight();
                }
            }
        }

        /**
         * Replaces the related list; a null result is ignored, so the old rows stay.
         */
        public void setRelativeList(ArrayList<FeedItem> relateList, boolean notify) {
            if (relateList != null) {
                this.relateList = relateList;

                if (notify) {
                    notifyDataSetChanged();
                    recyclerView.statItemHeight();
                }
            }
        }

        /**
         * The first comment row sits right after the related items. With no comments this returns
         * 0.
         */
        public int getFirstCommentPos() {
            if (commentList != null && commentList.size() != 0) {
                return relateList.size();
            }
            return 0;
        }

        /**
         * Removes by equals, so only the first matching entry goes.
         */
        public void deleteComment(CommentItem item) {
            if (item != null) {
                this.commentList.remove(item);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Sums recyclerView.getItemHeight over positions 0..pos-1, which is the height of everything
     * above pos.
     */
    private int sumItemHeight(int pos) {
        int height = 0;
        for (int i = 0; i < pos; i++) {
            height += recyclerView.getItemHeight(i);
        }
        return height;
    }

    /**
     * Reports impressions only when the visible adapter range overlaps the related range.
     */
    private void checkRelateShow() {
        if (relateStartPos == -1 || relateEndPos == -1) {
            return;
        }

        int firstVisiblePos = findFirstVisiblePos();
        if (firstVisiblePos == -1 || firstVisiblePos > relateEndPos) {
            return;
        }

        int lastVisiblePos = findLastVisiblePos();
        if (lastVisiblePos == -1 || lastVisiblePos < relateStartPos) {
            return;
        }

        reportRelateShow(firstVisiblePos, lastVisiblePos);
    }

    private int findFirstVisiblePos() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * When the list is at the container top, the layout manager answers. Otherwise the visible
     * height is containerHeight minus top, and rows are summed until they cover it. Example: 1000
     * - 400 = 600; heights 250, 250, 250 add up to 250, 500, 750, so this returns 2. It returns -1
     * if every row fits.
     */
    private int findLastVisiblePos() {
        if (recyclerView.getTop() == 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            return layoutManager.findLastVisibleItemPosition();
        }
        
        int height = containerHeight - recyclerView.getTop();
        int itemHeight = 0;
        int pos;
        for (pos = 0; pos < adapter.getItemCount(); pos++) {
            itemHeight += recyclerView.getItemHeight(pos);
            if (height <= itemHeight) {
                return pos;
            }
        }
        return -1;
    }

    private void reportRelateShow(int firstVisiblePos, int lastVisiblePos) {
        BLLog.d("relate show report");
        if (adapter.relateList == null || adapter.relateList.size() <= 0) {
            return;
        }

        // Clamps the visible adapter range to indexes in relateList; end is exclusive. Example:
        // related 0..4 with 2..7 visible reports indexes 2, 3 and 4.
        int start = firstVisiblePos < relateStartPos ? 0 : firstVisiblePos - relateStartPos;
        int end = lastVisiblePos <= relateEndPos ? lastVisiblePos - relateStartPos + 1 : adapter.relateList.size();
        for (int i = start; i < end; i++) {
            ReportManager.getSingleton().reportItemShow(adapter.relateList.get(i), 2000);
        }
    }

    /**
     * Comment pages run on the master executor, while count, like, delete and submit use the slave
     * executor.
     */
    private void loadCommentList(FeedItem item, int page) {
        MsgApplication.getMasterExecutor().execute(
                new CommentListTask(msgHandler.getName(), 58202004, item, page));
    }

    /**
     * State 1 hides the toolbar and the comment rows. Any other state shows them and sets the
     * count, but only when count is 0 or more.
     */
    private void updateCommentBar(int count, int state) {
        if (state == 1) {
            commentsShown = false;
            Utils.setViewVisibale(toolBar, View.GONE);
        } else {
            commentsShown = true;
            if (commentsShown) {
                Utils.setViewVisibale(toolBar, View.VISIBLE);
                if (count >= 0) {
                    toolBar.updateCommentCount(count);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty or null result leaves commentPage alone, so the same page is requested again later.
     * Page 1 replaces the list, higher pages append, and a page of 0 or less adds nothing.
     */
    private void onCommentsLoaded(int page, ArrayList<CommentItem> list) {
        commentLoading = false;
        if (list == null || list.size() <= 0) {
            adapter.notifyDataSetChanged();
            if (commentsFinished && adapter.commentList.size() == 0) {
                recyclerView.statItemHeight();
            }
        } else {
            commentPage = page;
            if (page == 1) {
                adapter.setCommentList(list, true);
            } else if (page > 1) {
                adapter.addCommentListBottom(list, true);
            }
        }

        // Only a null result counts as a failure (0), which makes canLoadMore refuse scroll
        // paging. An empty list counts as loaded (1).
        if (list == null) {
            commentListState = 0;
        } else {
            commentListState = 1;
        }
    }

    /**
     * Logs the load to ReportManager and then replaces the related rows.
     */
    private void onRelateLoaded(int retCode, ArrayList<FeedItem> list) {
        ReportManager.getSingleton().reportLoadUrl(list);
        adapter.setRelativeList(list, true);
    }

    private void openComment(CommentItem item) {
        if (FeedConfig.isCommentsEnable()) {
            OpenHelper.openComment(context, 3000, newsItem, item);
        }
    }

    /**
     * Title rows in the related section are not opened.
     */
    private void openItem(FeedItem item) {
        if (item instanceof RelateTitleItem) {
            return;
        }
        OpenHelper.open(context, 2000, item);
    }

    private void loadRelateList(FeedItem item) {
        MsgApplication.getMasterExecutor().execute(
                new RelativeFeedListTask(msgHandler.getName(), 58202003, item));
    }

    private void loadCommentCount(FeedItem item) {
        MsgApplication.getSlaveExecutor().execute(
                new CommentCountTask(msgHandler.getName(), 58202019, item));
    }

    /**
     * Updates the models first, so that refreshDownloadViews and later binds read the new status.
     */
    private void onDownloadStarted(BLDownloadManager.DownloadItem download) {
        adapter.updateDownloadItem(download);
        refreshDownloadViews(download);
    }

    private void onDownloadFinished(BLDownloadManager.DownloadItem download) {
        adapter.updateDownloadItem(download);
        refreshDownloadViews(download);
    }

    private void onAppInstalled(String pkgName) {
        adapter.updateItemInstallStatus(pkgName, true);
        refreshDownloadState(pkgName, true);
    }

    private void onAppUninstalled(String pkgName) {
        adapter.updateItemInstallStatus(pkgName, false);
        refreshDownloadState(pkgName, false);
    }

    /**
     * Refreshes only the rows currently attached. Off-screen rows pick up the updated AdItem when
     * they are bound again.
     */
    private void refreshDownloadViews(BLDownloadManager.DownloadItem download) {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ICell && child instanceof IDownload) {
                ICell ic = (ICell) child;
                FeedItem item = ic.getItem();
                if (item instanceof AdItem) {
                    AdItem ad = (AdItem) item;
                    if (download.mDownloadId == ad.getDownloadId()) {
                        ((IDownload) child).onDownloadStatusChanged(ad.getDownloadStatus());
                        ((IDownload) child).onDownloadProgressChanged(ad.getCurrentSize(), ad.getTotalSize());
                    }
                }
            }
        }
    }

    /**
     * An install calls onAppInstalled on the cell; an uninstall redisplays the ad's download
     * status and progress.
     */
    private void refreshDownloadState(String pkgName, boolean installed) {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ICell && child instanceof IDownload) {
                ICell ic = (ICell) child;
                FeedItem item = ic.getItem();
                if (item instanceof AdItem) {
                    AdItem ad = (AdItem) item;
                    if (pkgName.equals(ad.getPackageName())) {
                        if (installed) {
                            ((IDownload) child).onAppInstalled();
                        } else {
                            IDownload idl = (IDownload) child;
                            idl.onDownloadStatusChanged(ad.getDownloadStatus());
                            idl.onDownloadProgressChanged(ad.getCurrentSize(), ad.getTotalSize());
                        }
                    }
                }
            }
        }
    }

    public DetailRecyclerView getListView() {
        return recyclerView;
    }

    public CommentEditView getCommentEditView() {
        return editView;
    }

    public CommentToolBar getCommentToolBar() {
        return toolBar;
    }

    /**
     * Paging needs the comments to be shown, no request pending, more pages left, and a last
     * result that did not fail.
     */
    private boolean canLoadMore() {
        if (commentsShown && !commentLoading && !commentsFinished && commentListState != 0) {
            return true;
        }
        return false;
    }

    /**
     * Registers the handler before starting tasks, so their results can be delivered.
     */
    public void onCreate(NewsItem newsItem) {
        Messager.addListener(msgHandler);
        this.newsItem = newsItem;
        BLLog.d("onCreate:" + this.newsItem);

        // Comments appear only when the URL has comment=1, config allows them, and the scene is
        // not lockscreen.
        commentsShown = hasCommentParam(newsItem.getURL()) && FeedConfig.isCommentsShowEnable()
                && !"lockscreen".equals(newsItem.mScene);
        if (commentsShown) {
            commentLoading = true;
            loadCommentList(newsItem, 1);
            adapter.notifyDataSetChanged();
            loadCommentCount(newsItem);
        } else {
            Utils.setViewVisibale(toolBar, View.GONE);
            adapter.setCommentList(new ArrayList<CommentItem>(), true);
        }
        if (hasRelatedParam(newsItem.getURL())) {
            loadRelateList(newsItem);
        } else {
            adapter.setRelativeList(new ArrayList<FeedItem>(), true);
        }
        // Related positions stay unset until getItemCount sees a related list, which blocks
        // impression reports for stale positions. commentListState returns to not loaded.
        relateStartPos = -1;
        relateEndPos = -1;
        commentListState = -1;
    }

    /**
     * True only when the related URL parameter is exactly "1".
     */
    private boolean hasRelatedParam(String url) {
        String relatedParam = BLStringUtil.getParamFromUrl(url, "related");
        return !TextUtils.isEmpty(relatedParam) && relatedParam.equals("1");
    }

    private boolean hasCommentParam(String url) {
        String commentParam = BLStringUtil.getParamFromUrl(url, "comment");
        return !TextUtils.isEmpty(commentParam) && commentParam.equals("1");
    }

    /**
     * After this call, no results or download events reach this view.
     */
    public void onDestroy() {
        BLLog.d("onDestroy:" + newsItem);
        Messager.removeListener(msgHandler);
    }

    public void onScrolled() {
        checkRelateShow();
    }

    /**
     * Unlike onCreate, this clears comments and related rows before loading and resets
     * commentsFinished. The toolbar is not hidden here when comments are off.
     */
    public void reload(NewsItem newsItem) {
        this.newsItem = newsItem;
        commentsFinished = false;

        BLLog.d("reload:" + this.newsItem);
        adapter.setCommentList(new ArrayList<CommentItem>(), true);
        commentsShown = hasCommentParam(newsItem.getURL()) && FeedConfig.isCommentsShowEnable()
                && !"lockscreen".equals(newsItem.mScene);
        if (commentsShown) {
            commentLoading = true;
            loadCommentList(this.newsItem, 1);
            loadCommentCount(this.newsItem);
        }
        adapter.setRelativeList(new ArrayList<FeedItem>(), true);
        if (hasRelatedParam(this.newsItem.getURL())) {
            loadRelateList(this.newsItem);
        }
        relateStartPos = -1;
        relateEndPos = -1;
        commentListState = -1;
    }

    public void setContainerHeight(int height) {
        containerHeight = height;
    }

    /**
     * Scrolls the first comment row to the top; with no comments that is row 0.
     */
    public void showCommentList() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(adapter.getFirstCommentPos(), 0);
    }

    /**
     * False when the list starts below the container. If the rows above the comments are shorter
     * than the container, it compares them with the visible height. Example: 1000 - 300 = 700 >
     * 500, so true. Otherwise the list must be at the top with a comment row visible.
     */
    public boolean isCommentInScreen() {
        if (recyclerView.getTop() >= containerHeight) {
            return false;
        }
        int firstCommentPos = adapter.getFirstCommentPos();
        if (firstCommentPos < 0) {
            return false;
        }
        int itemHeight = sumItemHeight(firstCommentPos);
        if (itemHeight < containerHeight) {
            return containerHeight - recyclerView.getTop() > itemHeight;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return recyclerView.getTop() <= 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getFirstCommentPos();
    }

    /**
     * Empty text is ignored. The comment is built locally with a random id and the current
     * account, which getAccount must return, since its fields are read unchecked. The comment is
     * sent, then shown at the top, and the count goes up by one without waiting for the server.
     */
    public void submitComment(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        CommentItem item = new CommentItem();
        item.setCmtId(UUID.randomUUID().toString());
        item.setContent(content);
        item.setSelf(true);

        Account account = BLAccountManager.getInstance().getAccount();
        item.setUserId(account.getUserId());
        item.setUserAvatar(account.getAvatar());
        item.setUserName(account.getNickName());
        item.setDate(System.currentTimeMillis());

        sendComment(newsItem, item);

        toolBar.updateCommentCount(toolBar.getCommentCount() + 1);
        adapter.addCommentTop(item, true);
    }

    private void sendComment(FeedItem item, CommentItem comment) {
        MsgApplication.getSlaveExecutor().execute(
                new CommentSubmitTask(msgHandler.getName(), 58202021, item, comment));
    }

    /**
     * For 58202003, obj is the related list and arg1 a return code. For 58202004, arg1 is the
     * page, arg2 the finished flag, and obj the list, or null on failure. For 58202019, arg1 is
     * the count and arg2 the state.
     */
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        if (what == 58202003) {
            if (obj != null) {
                onRelateLoaded(arg1, (ArrayList<FeedItem>) obj);
            }
        } else if (what == 58202004) {
            if (obj == null) {
                onCommentsLoaded(arg1, null);
            } else {
                // Only a non-null result updates the finished flag; a failed load keeps the
                // earlier value.
                commentsFinished = arg2 == 1;
                onCommentsLoaded(arg1, (ArrayList<CommentItem>) obj);
            }
        } else if (what == 58202019) {
            updateCommentBar(arg1, arg2);
        } else if (what == 58202021) {
            // nothing to do once a comment has been submitted
        } else if (what == 88801001) {
            onDownloadStarted((BLDownloadManager.DownloadItem) obj);
        } else if (what == 88801000) {
            onDownloadFinished((BLDownloadManager.DownloadItem) obj);
        } else if (what == 58000001) {
            onAppInstalled((String) obj);
        } else if (what == 58000002) {
            onAppUninstalled((String) obj);
        }
    }
}
