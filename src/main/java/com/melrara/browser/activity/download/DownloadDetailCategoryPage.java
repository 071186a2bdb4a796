/*
 * Lists completed downloads, either all of them or only those of one MimeType class, and lets the
 * user delete them. loadData pulls tasks from DownloadManager2 and, for some filters, merges feed
 * database entries and local pictures. It then feeds the list to the inner RecyclerView adapter,
 * which draws rows with icons, install status and dates. In edit mode each task's notified flag
 * serves as its selection mark. The check boxes, the delete button label and the confirm dialog
 * all read and write that flag. onResume must call loadData before setEditMode, because
 * setEditMode notifies the adapter that loadData creates; a download listener reloads the list
 * whenever a task completes.
 */
package com.melrara.browser.activity.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.download.DownloadImplSystem;
import com.melrara.browser.download.LocalPicScanner;
import com.melrara.browser.utils.DateUtils;
import com.melrara.browser.utils.ImageUtils;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.framework.download.DownloadListener;
import com.melrara.framework.download.DownloadManager2;
import com.melrara.framework.download.db.DownloadTask;
import com.melrara.framework.mime.ApkMimeType;
import com.melrara.framework.mime.ImageMimeType;
import com.melrara.framework.mime.MimeType;
import com.melrara.framework.mime.registry.MimeRegistry;
import com.melrara.framework.util.ApkUtils;
import com.melrara.framework.util.FileSizeUtils;
import com.melrara.framework.util.IntentUtils;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;
import com.melrara.framework.util.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadDetailCategoryPage extends BaseFragment {

    /**
     * Receives the number of listed tasks after every loadData, with 0 when the list is null.
     */
    interface OnCountChangeListener {
        void onCountChanged(int count);
    }

    /**
     * onEditModeChanged fires on every setEditMode call; onDataChanged fires only after a
     * confirmed delete.
     */
    interface OnEditModeListener {
        void onDataChanged();

        void onEditModeChanged(boolean editMode);
    }

    @Bind(R.id.empty_view)
    LinearLayout emptyView;
    @Bind(R.id.delete_container)
    LinearLayout mDeleteContainer;
    @Bind(R.id.downloaded_delete)
    TextView mDownloadedDelete;
    @Bind(R.id.downloaded_recyclerview)
    RecyclerView mDownloadedRecyclerView;
    /**
     * A null filter lists all completed tasks; otherwise only tasks of this MimeType class are
     * fetched.
     */
    Class<? extends MimeType> mFilterClass;
    /**
     * Read by the adapter: it decides whether check boxes are shown and whether a row tap toggles
     * selection instead of opening the file.
     */
    boolean mEditMode;
    OnEditModeListener mEditListener;
    OnCountChangeListener mCountListener;
    /**
     * When set, this supplies the icon for every row; otherwise the MIME registry picks one per
     * task.
     */
    MimeType mIconLoader;
    private DownloadItemAdapter mAdapter;
    private DownloadListener mTaskListener;
    /**
     * loadData replaces this list each time and may leave it null; several readers treat null as
     * empty.
     */
    private List<DownloadTask> mTasks = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return R.layout.downloaded_detail_category_layout;
    }

    @Override
    public final void initView(View view) {
        mDownloadedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The listener lives from here until onDestroy removes it, so completions keep refreshing
        // the list in between.
        mTaskListener = new DownloadTaskListener();
        DownloadManager2.getInstance().addListener(mTaskListener);
    }

    final void loadData() {
        mTasks = mFilterClass == null ? DownloadManager2.getInstance().getCompletedTasks()
                : DownloadManager2.getInstance().getTasks(mFilterClass);
        LogUtil.logDebug("mDownloadingTasks size " + (mTasks == null ? 0 : mTasks.size()),
                new Object[0]);

        // Extra sources are merged by filter: no filter merges feed database entries and local
        // pictures, the APK filter merges only feed entries, the image filter merges only
        // pictures, and any other filter merges neither. Classes are matched by simple name.
        if (mFilterClass == null) {
            DownloadImplSystem.loadFeedDbInfo(mTasks);
            LocalPicScanner.loadLocalPics(mTasks);
        } else if (mFilterClass.getSimpleName().equals(ApkMimeType.class.getSimpleName())) {
            DownloadImplSystem.loadFeedDbInfo(mTasks);
        } else if (mFilterClass.getSimpleName().equals(ImageMimeType.class.getSimpleName())) {
            LocalPicScanner.loadLocalPics(mTasks);
        }

        // The first load creates and attaches the adapter; later loads swap its list in place and
        // refresh it.
        if (mAdapter == null) {
            mAdapter = new DownloadItemAdapter(getContext(), mTasks);
            mDownloadedRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.mItems = mTasks;
            DownloadedCategoryPage.CategoryItem.loadTasks();
            mAdapter.notifyDataSetChanged();
        }

        if (mCountListener != null) {
            mCountListener.onCountChanged(mTasks == null ? 0 : mTasks.size());
        }
    }

    final void updateEmptyState() {
        boolean hasFiles = mTasks != null && mTasks.size() != 0;
        mDownloadedRecyclerView.setVisibility(hasFiles ? View.VISIBLE : View.GONE);
        // The empty view appears only on a filtered page; the unfiltered page simply hides the
        // list when it is empty.
        emptyView.setVisibility(!hasFiles && mFilterClass != null ? View.VISIBLE : View.GONE);

        // Edit mode is left once nothing remains to select, for example after deleting every file.
        if (mEditMode && !hasFiles) {
            setEditMode(false);
        }
    }

    private void setEditMode(boolean editMode) {
        mEditMode = editMode;
        mDeleteContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Clearing every flag means both entering and leaving edit mode start with nothing
        // selected; for example, three checked rows followed by "finish" leaves zero selected and
        // a plain delete label.
        if (mTasks != null) {
            for (DownloadTask item : mTasks) {
                item.notified = false;
            }
        }

        updateDeleteButton();
        // This needs mAdapter to exist, which is why loadData must have run before any edit-mode
        // change.
        mAdapter.notifyDataSetChanged();
        if (mEditListener != null) {
            mEditListener.onEditModeChanged(editMode);
        }
    }

    /**
     * Called from the activity's delete button: an empty or null list gets a toast, otherwise the
     * delete-all dialog opens.
     */
    public final void deleteAll() {
        LogUtil.logDebug("onDeleteAllClick", new Object[0]);
        if (mTasks == null || mTasks.size() == 0) {
            ToastUtils.show(getContext(), R.string.app_download_no_files);
        } else {
            showDeleteDialog(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick({R.id.downloaded_delete, R.id.downloaded_delete_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.downloaded_delete:
                showDeleteDialog(false);
                break;
            case R.id.downloaded_delete_finish:
                setEditMode(false);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DownloadManager2.getInstance().removeListener(mTaskListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The order matters: loadData builds the adapter and list, updateEmptyState reads that
        // list, and setEditMode then notifies the adapter.
        loadData();
        updateEmptyState();
        setEditMode(false);
    }

    /**
     * With all set, every listed task is deleted regardless of selection; otherwise only tasks
     * whose notified flag is set are deleted.
     */
    private void showDeleteDialog(final boolean all) {
        final int selectCount = getSelectedCount();
        // A selective delete with nothing selected stops at a toast and never opens the dialog.
        if (!all && selectCount == 0) {
            ToastUtils.show(getContext(), R.string.app_download_delete_empty);
            return;
        }

        StatsReporter.report(all ? "lsbr_dl_dallfpop" : "lsbr_dl_dfile");
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.download_delete_confirm_dialog, null, false);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_delete_select);
        ViewHelper.enlargeTouchArea(checkBox);
        View deleteTitle = view.findViewById(R.id.tv_delete_select);
        // Tapping the label next to the check box toggles it too, which gives a larger target.
        deleteTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        TextView title = (TextView) view.findViewById(R.id.delete_title);
        // The selective title embeds the count, for example 3 for three checked rows.
        title.setText(all ? getString(R.string.tips_body_delete_dialog_title) :
                getString(R.string.tips_body_delete_select_dialog_title, selectCount));

        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setView(view)
                .setCanceledOnTouchOutside(true)
                .setCancleButton(R.string.base_cancel, null)
                .setGravity(Gravity.CENTER)
                .setConfirmButton(R.string.base_ok, new CustomDialog.OnDialogConfirmClickListener() {
                    @Override
                    public void confirm(CustomDialog dlg) {
                        // The check box is read only when the user confirms, so its final state
                        // decides the isDeleteFile flag passed to the clear and feed-delete calls.
                        boolean isDeleteFile = ((CheckBox) view.findViewById(R.id.cb_delete_select)).isChecked();
                        DownloadManager2 downloadManager = DownloadManager2.getInstance();
                        for (DownloadTask item : mTasks) {
                            if (all || item.notified) {
                                // Deletion is routed by savedPath. An empty value goes to
                                // DownloadManager2.clearTask, "feed" removes the feed database
                                // entry by url, and "feed_image" deletes the picture file whether
                                // or not the box is checked. Any other value is skipped.
                                if (TextUtils.isEmpty(item.savedPath)) {
                                    downloadManager.clearTask(item.downloadId, item.path, isDeleteFile);
                                } else {
                                    if (item.savedPath.equals("feed")) {
                                        DownloadImplSystem.deleteDbInfo(item.url, isDeleteFile);
                                    } else if (item.savedPath.equals("feed_image")) {
                                        LocalPicScanner.deleteFile(item.getFullPath());
                                    }
                                }
                            }
                        }

                        ToastUtils.show(getContext(), R.string.app_download_delete_success);
                        // After deleting, the page reloads, hides the list if it is now empty, and
                        // leaves edit mode, in that order.
                        loadData();
                        updateEmptyState();
                        setEditMode(false);

                        dlg.dismiss();
                        if (mEditListener != null) {
                            mEditListener.onDataChanged();
                        }
                    }
                }).create().show();
    }


    /**
     * Counts tasks whose notified flag is set, which in this page marks a row as selected.
     */
    private int getSelectedCount() {
        int count = 0;
        for (DownloadTask item : mTasks) {
            if (item.notified) {
                count++;
            }
        }

        return count;
    }

    /**
     * With no selection the label is plain "delete"; with 2 selected it uses the counted format
     * with 2.
     */
    final void updateDeleteButton() {
        int count = getSelectedCount();
        if (count == 0) {
            mDownloadedDelete.setText(getContext().getString(R.string.download_delete));
        } else {
            mDownloadedDelete.setText(getContext().getString(
                    R.string.download_delete_with_count, count));
        }
    }

    final class DownloadItemAdapter extends RecyclerView.Adapter {

        /**
         * The tag holds the task bound to this check box. The box has already flipped its own
         * checked state on click, so only the task's flag and the button label are updated here.
         */
        private View.OnClickListener mCheckClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }

                DownloadTask model = (DownloadTask) v.getTag();
                if (model == null) {
                    return;
                }

                LogUtil.logDebug("mDeleteCheckedChangeListener model name " + model.name
                        + " select " + model.notified, new Object[0]);
                model.notified = !model.notified;
                updateDeleteButton();
            }
        };
        /**
         * A long press on any row turns on edit mode; returning false leaves the event unconsumed.
         */
        private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setEditMode(true);
                return false;
            }
        };
        Context mContext;
        List<DownloadTask> mItems;

        public DownloadItemAdapter(Context context, List<DownloadTask> tasks) {
            mContext = context;
            mItems = tasks;
        }

        private int getDefaultIcon(DownloadTask model) {
            // A page-wide mIconLoader wins; without one, the registry matches the task's mime
            // string.
            MimeType loader = mIconLoader == null ? MimeRegistry.MimeRegistryHolder.getInstance().matchType(model.mime, null): mIconLoader;
            return loader.iconRes;
        }

        @Override
        public int getItemCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final DownloadItemHolder holder1 = (DownloadItemHolder) holder;
            final DownloadTask model = mItems.get(position);
            holder1.name.setText(model.name);
            holder1.size.setText(FileSizeUtils.formatSize(model.getFullPath()));
            holder1.checkBox.setTag(model);
            holder1.checkBox.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            // Rows are recycled, so the checked state is restored from the task's flag on every
            // bind.
            holder1.checkBox.setChecked(model.notified);
            LogUtil.logDebug("model name " + model.name
                    + " select " + model.notified, new Object[0]);
            holder1.checkBox.setOnClickListener(mCheckClickListener);

            if (mEditMode) {
                ViewHelper.enlargeTouchArea(holder1.checkBox);
            }

            holder.itemView.setOnLongClickListener(mLongClickListener);
            LogUtil.logDebug("createTime " + model.createTime, new Object[0]);
            // A negative createTime hides the time line. Picture entries are formatted by
            // DateUtils from the raw value, and all others treat it as seconds, so for example
            // 86400 becomes 86,400,000 ms before formatting.
            if (model.createTime < 0) {
                holder1.time.setVisibility(View.GONE);
            } else {
                holder1.time.setVisibility(View.VISIBLE);
                if (model.savedPath.equals("feed_image")) {
                    String timeResult = DateUtils.formatTimestamp("" + model.createTime);
                    holder1.time.setText(mContext.getString(R.string.download_time, timeResult));
                } else {
                    String timeResult = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(model.createTime * 1000L));
                    holder1.time.setText(mContext.getString(R.string.download_time, timeResult));
                }
            }

            String packageName = model.packageName;
            LogUtil.logDebug("packageName " + packageName, new Object[0]);
            // A task without a package name is a plain file: it gets the "downloaded" status, with
            // an image thumbnail or the default icon.
            if (TextUtils.isEmpty(packageName)) {
                holder1.status.setText(mContext.getString(R.string.downloaded));
                if (model.mime != null && model.mime.startsWith("image")) {
                    // Decode a downsampled 40dp thumbnail of the local image
                    ImageView icon = holder1.icon;
                    String path = model.path;
                    // A bounds-only decode first reads the image size. The sample size is the
                    // smaller of the two size ratios, or 1 when the image is smaller than the
                    // target. For example, if 40dp is 120px, a 1200×600 image gives ratios 10 and
                    // 5, so sampleSize is 5. BitmapFactory rounds that down to 4, so it decodes
                    // 300×150, and extractThumbnail then crops it to 120×120.
                    int targetWidth = ScreenUtils.dpToPx(40.0F);
                    int targetHeight = ScreenUtils.dpToPx(40.0F);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    int widthRatio = options.outWidth / targetWidth;
                    int heightRatio = options.outHeight / targetHeight;
                    int sampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
                    options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
                    options.inJustDecodeBounds = false;
                    icon.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path, options),
                            targetWidth, targetHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
                } else {
                    holder1.icon.setImageResource(getDefaultIcon(model));
                }
            } else {
                // For an APK that is not installed, the icon comes from the APK file itself and is
                // cached as PNG bytes in model.extra, so later binds skip the extraction.
                if (!ApkUtils.isPackageInstalled(mContext, packageName)) {
                    holder1.status.setText(mContext.getString(R.string.download_not_installed));
                    if (model.extra == null) {
                        Bitmap bitmap = ApkUtils.getApkIcon(getContext(), model.getFullPath());
                        model.extra = bitmap != null ? ApkUtils.bitmapToPng(bitmap) : null;
                    }
                } else {
                    // For an installed app, the status is "installed" unless the downloaded APK
                    // carries a higher version code; for example, installed 10 and file 12 shows
                    // "not installed", so a tap will offer the update.
                    int oldVersionCode = ApkUtils.getVersionCode(mContext, packageName);
                    int newVersionCode = ApkUtils.getApkVersionCode(mContext, model.getFullPath());
                    holder1.status.setText(mContext.getString(newVersionCode <= oldVersionCode ?
                            R.string.download_installed : R.string.download_not_installed));
                    if (model.extra == null) {
                        Bitmap bitmap = ApkUtils.getAppIcon(getContext(), packageName);
                        model.extra = bitmap != null ? ApkUtils.bitmapToPng(bitmap) : null;
                    }
                }

                ImageUtils.loadImage(holder1.icon, model.extra, getDefaultIcon(model));
            }

            // In edit mode a tap toggles selection. Otherwise a plain file is opened, and an APK
            // is installed or its app launched.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadTask model = mItems.get(position);
                    if (mEditMode) {
                        holder1.checkBox.setChecked(!holder1.checkBox.isChecked());
                        model.notified = holder1.checkBox.isChecked();
                        updateDeleteButton();
                    } else {
                        String packageName = model.packageName;
                        if (TextUtils.isEmpty(packageName)) {
                            // 打开文件

                            try {
                                // The open intent is built from this file's path together with the
                                // whole listed task list.
                                mContext.startActivity(IntentUtils.createOpenIntent(mContext, model.getFullPath(), mItems));
                            } catch (Exception e) {
                                LogUtil.logException(e);
                                ToastUtils.show(mContext, R.string.app_open_fail);
                            }
                        } else {
                            // 启动app、安装app
                            if (holder1.status.getText().equals(mContext.getString(R.string.download_not_installed))) {
                                ApkUtils.installApk(mContext, model.getFullPath());
                            } else {
                                Context context = mContext;
                                // The app is launched only if it is still installed and has a
                                // launch intent; otherwise the tap does nothing.
                                if (context != null && !TextUtils.isEmpty(packageName)
                                        && ApkUtils.isPackageInstalled(context, packageName)) {
                                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                                    if (launchIntent != null) {
                                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(launchIntent);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new DownloadItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.downloaded_item, viewGroup, false));
        }
    }

    /**
     * Caches the six row views once per inflated item so binding does no repeated lookups.
     */
    static final class DownloadItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        TextView status;
        CheckBox checkBox;
        TextView time;

        public DownloadItemHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.download_icon);
            name = (TextView) itemView.findViewById(R.id.download_name);
            size = (TextView) itemView.findViewById(R.id.download_size);
            status = (TextView) itemView.findViewById(R.id.download_status);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_delete_select);
            time = (TextView) itemView.findViewById(R.id.download_time);
        }
    }

    /**
     * Only completion matters to this page: onCompleted reloads the list and empty state so newly
     * finished files appear while the page is open, and the other callbacks do nothing.
     */
    final class DownloadTaskListener extends DownloadListener {

        @Override
        public void onStarted(com.liulishuo.filedownloader.BaseDownloadTask task) {

        }

        @Override
        public void onConnected(com.liulishuo.filedownloader.BaseDownloadTask task, int etag, int totalLength) {

        }

        @Override
        public void onProgress(com.liulishuo.filedownloader.BaseDownloadTask task, int currentLength, int totalLength) {

        }

        @Override
        public void onPaused(com.liulishuo.filedownloader.BaseDownloadTask task) {

        }

        @Override
        public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
            LogUtil.logDebug("completed " + task.getFilename(), new Object[0]);
            loadData();
            updateEmptyState();
        }

        @Override
        public void onRetry(com.liulishuo.filedownloader.BaseDownloadTask task, int status, int totalLength) {

        }
    }
}
