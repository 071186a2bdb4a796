/*
 * Shows the unfinished downloads in a RecyclerView, keeps each row's progress, status text and
 * action button in step with download callbacks, and lets the user pause, resume or delete tasks.
 * initView registers a TaskListener with the DownloadManager2 singleton and loads the task list;
 * the listener finds the visible row for a callback's url and pushes a status into it, and on
 * completion removes the task and reloads. The fragment's tasks list is shared with the adapter
 * and holds the delete selection in each task's notified flag. Delete mode shows the checkboxes
 * and the delete bar, and switching it on or off clears every flag; onDestroy unregisters the
 * listener added in initView.
 */
package com.melrara.browser.activity.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.framework.download.DownloadListener;
import com.melrara.framework.download.DownloadManager2;
import com.melrara.framework.download.PrefsHelper;
import com.melrara.framework.download.db.DownloadTask;
import com.melrara.framework.mime.registry.MimeRegistry;
import com.melrara.framework.util.FormatUtils;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;
import com.melrara.framework.util.ViewHelper;
import com.belvodor.util.NetworkUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class DownloadingPage extends BaseFragment {
  /**
   * Kept so onDestroy can remove the same instance, and passed to download() on resume so
   * restarted tasks report back to this page.
   */
  DownloadListener taskListener;
  /**
   * List from getAllTasks, shared by reference with the adapter after loadTasks; adapter positions
   * index into it, and each task's notified flag marks it as selected for deletion.
   */
  List<DownloadTask> tasks;

  @Bind(R.id.downloading_recyclerview) RecyclerView mDownloadingRecyclerView;
  @Bind(R.id.empty_view) LinearLayout emptyView;

  @Override public final int getLayoutId() {
    return R.layout.downloading_layout;
  }

  /**
   * The layout manager is set before loadTasks attaches the adapter; the listener is registered
   * before the first load, and the empty view is toggled once the list is known.
   */
  @Override public final void initView(View v) {
    mDownloadingRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    taskListener = new TaskListener(this);
    DownloadManager2.getInstance().addListener(taskListener);
    loadTasks();

    updateEmptyState();
  }

  /**
   * A null list and an empty list both count as having no tasks. Delete mode is left when the list
   * empties so the delete bar does not stay up with nothing to select.
   */
  private void updateEmptyState() {
    boolean hasTasks = tasks != null && tasks.size() != 0;
    mDownloadingRecyclerView.setVisibility(hasTasks ? View.VISIBLE : View.GONE);
    emptyView.setVisibility(hasTasks ? View.GONE : View.VISIBLE);

    if (deleteMode && !hasTasks) {
      setDeleteMode(false);
    }
  }

  /**
   * The first call creates the adapter over the new list; later calls hand the fresh list to the
   * existing adapter and redraw every row, so the adapter and findHolder keep using the same list.
   */
  private void loadTasks() {
    tasks = DownloadManager2.getInstance().getAllTasks();
    LogUtil.logDebug("mDownloadingTasks size " + (tasks == null ? 0 : tasks.size()), new Object[0]);
    if (adapter == null) {
      adapter = new DownloadAdapter(tasks);
      mDownloadingRecyclerView.setAdapter(adapter);
    } else {
      adapter.tasks = tasks;
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Holds the page weakly so the manager singleton's listener does not keep a destroyed fragment
   * alive; each callback does nothing when the page is gone or its list view is unbound.
   */
  static final class TaskListener extends DownloadListener {
    private WeakReference<DownloadingPage> pageRef;

    public TaskListener(DownloadingPage page) {
      pageRef = new WeakReference<>(page);
    }

    /**
     * Error is shown as status -1, which updateStatus turns into the error text, the retry
     * drawable and the resume label; a speed of -1 hides the speed line.
     */
    @Override public final void onError(BaseDownloadTask fileTask) {
      LogUtil.logDebug("error", new Object[0]);
      DownloadViewHolder holder = findHolder(fileTask);
      if (holder == null) {
        return;
      }
      holder.updateStatus(-1, fileTask.getLargeFileSoFarBytes(), fileTask.getLargeFileTotalBytes(), -1);
    }

    /**
     * Progress is shown as status 3, which displays "downloading" with the pause label and the
     * reported speed.
     */
    @Override public final void onProgress(BaseDownloadTask fileTask, int soFar, int total) {
      LogUtil.logDebug("progress soFar " + soFar, new Object[0]);
      Log.e("AAA", "url" + fileTask.getUrl() + ", progress id " + fileTask.getId() + " path " + fileTask.getPath());
      DownloadViewHolder holder = findHolder(fileTask);
      if (holder == null) {
        return;
      }
      LogUtil.logDebug("progress holder is not null ", new Object[0]);
      holder.updateStatus(3, soFar, total, fileTask.getSpeed());
    }

    /**
     * The page is checked here because the code below reads its list directly, not only through
     * findHolder.
     */
    @Override public final void onCompleted(BaseDownloadTask fileTask) {
      LogUtil.logDebug("completed", new Object[0]);
      if (pageRef.get() == null || pageRef.get().mDownloadingRecyclerView == null) {
        return;
      }
      DownloadViewHolder holder = findHolder(fileTask);
      if (holder != null) {
        holder.updateStatus(3, fileTask.getSmallFileSoFarBytes(), fileTask.getSmallFileTotalBytes(), -1);
      }

      //移除该任务
      String url = fileTask.getUrl();
      DownloadTask downloadTask = null;
      // Every entry with the finished url is removed, not just the first. Removal changes the list
      // the adapter also holds, until loadTasks replaces it.
      Iterator<DownloadTask> iterator = pageRef.get().tasks.iterator();
      while (iterator.hasNext()) {
        DownloadTask task = iterator.next();
        if (TextUtils.equals(task.url, url)) {
          iterator.remove();
          downloadTask = task;
        }
      }
      // The list is fetched again and redrawn only when a task matched.
      if (downloadTask != null) {
        pageRef.get().loadTasks();
      }
      //刷新全删按钮状态
      pageRef.get().updateDeleteButton();

      // Delete mode ends when the list is null or has at most one task left, which also clears the
      // selection flags.
      if ((pageRef.get().tasks == null || pageRef.get().tasks.size() <= 1) && pageRef.get().deleteMode) pageRef.get().setDeleteMode(false);
      pageRef.get().updateEmptyState();
    }

    /**
     * A warning is shown like a running download, with no speed.
     */
    @Override public final void onWarn(BaseDownloadTask fileTask) {
      LogUtil.logDebug("warn", new Object[0]);
      DownloadViewHolder holder = findHolder(fileTask);
      if (holder == null) {
        return;
      }
      holder.updateStatus(3, fileTask.getSmallFileSoFarBytes(), fileTask.getSmallFileTotalBytes(), -1);
    }

    /**
     * Pending is shown as status 1, which the switch displays as waiting.
     */
    @Override public final void onPending(BaseDownloadTask fileTask, int soFar, int total)  {
      LogUtil.logDebug("pending", new Object[0]);
      DownloadViewHolder holder = findHolder(fileTask);
      if (holder == null) {
        return;
      }
      holder.updateStatus(1, soFar, total, -1);
    }

    /**
     * Paused is shown as -2: the resume label, the action drawable and the paused text.
     */
    @Override public final void onPaused(BaseDownloadTask fileTask, int soFar, int total) {
      LogUtil.logDebug("paused", new Object[0]);
      DownloadViewHolder holder = findHolder(fileTask);
      if (holder == null) {
        return;
      }
      holder.updateStatus(-2, soFar, total, -1);
    }

    /**
     * Searches the page's tasks for the first task with this url; its index is the adapter
     * position because the adapter holds the same list. findViewHolderForAdapterPosition returns
     * null for a row that is not laid out, so callbacks for off-screen tasks are dropped and the
     * row catches up in onBindViewHolder.
     */
    private DownloadViewHolder findHolder(BaseDownloadTask fileTask) {
      if (pageRef.get() == null || pageRef.get().mDownloadingRecyclerView == null) {
        return null;
      }
      String url = fileTask.getUrl();

      // -1 when no task has this url
      int index = -1;
      int position = 0;
      for (DownloadTask task : pageRef.get().tasks) {
        if (TextUtils.equals(task.url, url)) {
          index = position;
          break;
        }
        position++;
      }

      if (index < 0) {
        return null;
      }
      return (DownloadViewHolder) pageRef.get().mDownloadingRecyclerView.findViewHolderForAdapterPosition(index);
    }
  }

  /**
   * The views are looked up in field initializers, which run after super(itemView) has set
   * itemView, so findView can use it.
   */
  static final class DownloadViewHolder extends RecyclerView.ViewHolder {
    ImageView icon = (ImageView) findView(R.id.download_icon);
    TextView name = (TextView) findView(R.id.download_name);
    private TextView size = (TextView) findView(R.id.download_size);
    private TextView status = (TextView) findView(R.id.download_status);
    private ProgressBar progress = (ProgressBar) findView(R.id.download_progress);
    Button action = (Button) findView(R.id.download_action);
    private TextView speed = (TextView) findView(R.id.download_speed);
    CheckBox checkBox = (CheckBox) findView(R.id.cb_delete_select);


    /**
     * Both are set in onBindViewHolder: taskId is used to pause the download, and position picks
     * the task to resume from the adapter's list.
     */
    int taskId;
    int position;

    public DownloadViewHolder(View itemView) {
      super(itemView);
    }

    private View findView(int resId) {
      return itemView.findViewById(resId);
    }

    /**
     * Progress is a percentage. For example, soFar 512 and total 2048 give 0.25, so the bar shows
     * 25. If either value is zero or negative the bar shows 0, so a zero total never reaches the
     * division.
     */
    public final void updateStatus(int status, long soFar, long total, long speed) {
      size.setText(String.format("%s/%s", FormatUtils.formatSize(soFar), FormatUtils.formatSize(total)));
      if (soFar > 0 && total > 0) {
        float percent = (float)soFar / total;
        progress.setProgress((int) (100 * percent));
      } else {
        progress.setProgress(0);
      }

      LogUtil.logDebug("statusCode " + status, new Object[0]);
      setSpeed(speed);
      // status codes of the file downloader
      switch (status) {
        case 3:
          action.setText(R.string.pause);
          setButtonIcon(0);
          this.setStatusText(R.string.downloading);
          break;
        case 1:
        case 2:
        case 6:
          action.setText(R.string.pause);
          setButtonIcon(0);
          this.setStatusText(R.string.waiting);
          break;
        case 5:
          action.setText(R.string.pause);
          setButtonIcon(0);
          this.setStatusText(R.string.retrying);
          break;
        case 4:
          action.setText(R.string.install);
          setButtonIcon(0);
          this.setStatusText(R.string.downloaded);
          break;
        case -2:
          action.setText(R.string.resume);
          setButtonIcon(1);
          this.setStatusText(R.string.download_paused);
          break;
        case -1:
        case 0:
          action.setText(R.string.resume);
          setButtonIcon(2);
          this.setStatusText(R.string.download_error);
          break;
        // Any code not listed is shown as waiting, with the pause label.
        default:
          action.setText(R.string.pause);
          setButtonIcon(0);
          this.setStatusText(R.string.waiting);
      }
    }

    /**
     * A negative speed hides the line; callers pass -1 when no speed applies, and onBindViewHolder
     * passes 0 for status 3 so the line stays visible.
     */
    private void setSpeed(long speed) {
      if (speed < 0) {
        this.speed.setVisibility(View.GONE);
      } else {
        this.speed.setVisibility(View.VISIBLE);
        this.speed.setText(this.speed.getResources().getString(R.string.download_speed, FormatUtils.formatSpeed(speed)));
      }
    }

    /**
     * Index 0 selects the pause drawable, 1 the action drawable and 2 the retry drawable; any
     * other index leaves the background as it is.
     */
    private void setButtonIcon(int index) {
      switch (index) {
        case 0:
          action.setBackgroundResource(R.drawable.download_pause);
          break;
        case 1:
          action.setBackgroundResource(R.drawable.download_action);
          break;
        case 2:
          action.setBackgroundResource(R.drawable.download_retry);
          break;
      }
    }

    /**
     * A negative resource id hides the status line; otherwise the state name is put into the
     * download_status format.
     */
    private void setStatusText(int respId) {
      if (respId < 0) {
        this.status.setVisibility(View.GONE);
        return;
      }

      Context ctx = status.getContext();
      status.setVisibility(View.VISIBLE);
      status.setText(ctx.getString(R.string.download_status, ctx.getString(respId)));
      // For errors, a colour span is applied from offset 3 to the end of the formatted text; every
      // other state sets the colour of the whole view instead.
      if (respId == R.string.download_error) {
        SpannableString spannableString = new SpannableString(ctx.getString(R.string.download_status, ctx.getString(respId)));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ctx.getResources().getColor(R.color.download_error));
        spannableString.setSpan(colorSpan, 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        status.setText(spannableString);
      } else {
        status.setTextColor(ctx.getResources().getColor(R.color.download_item_status));
      }
    }
  }

  /**
   * Inner rather than static, so it can read deleteMode and taskListener and call the page's
   * updateDeleteButton and setDeleteMode.
   */
  final class DownloadAdapter extends RecyclerView.Adapter {
    List<DownloadTask> tasks;
    /**
     * Kept in a field so the dialog's button listeners, created before it exists, can dismiss it.
     */
    AlertDialog dialog;

    /**
     * One instance serves the action button of every row; the button's tag carries the row's
     * holder, set during binding.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
      @Override public final void onClick(View v) {
        if (v.getTag() == null) {
          return;
        }

        final Context context = DownloadingPage.this.getContext();

        DownloadViewHolder holder = (DownloadViewHolder) v.getTag();

        final TextView textView = (TextView) v;
        final TextView status = textView;
        Resources resources = v.getResources();

        // The button label decides the action: the pause string means pause, anything else means
        // resume.
        boolean isPauseOperation = status.getText().equals(resources.getString(R.string.pause));
        if (isPauseOperation) {
          DownloadManager2 minstance = DownloadManager2.getInstance();
          // Pauses by download id through the manager's fileDownloader; the row changes when the
          // paused callback arrives.
          minstance.fileDownloader.pause(holder.taskId);
          StatsReporter.reportEvent("lsbr_dl_pause");
          return;
        }

        // On resume, the task is looked up at the position the holder was last bound to.
        final DownloadTask task = tasks.get(holder.position);
        // WIFI_REQUIRED is true when it has never been set. When it is true and the device is
        // connected but not on Wi-Fi, a confirmation dialog runs before resuming; in every other
        // case the download resumes at once.
        if (PrefsHelper.getBoolean(context, "WIFI_REQUIRED", true)) {
          // check the network status is wifi or not.
          boolean onDataNetwork = NetworkUtils.isNetworkConnected(context);
          if(onDataNetwork && FileDownloadUtils.isNetworkNotOnWifiType()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View parent = LayoutInflater.from(context).inflate(R.layout.download_data_network_dialog, null, false);
            builder.setView(parent);

            // set description to the content area of dialog.
            TextView tvMessage = (TextView)parent.findViewById(R.id.message);
            tvMessage.setText(context.getString(R.string.tips_data_network_message_without_size));

            // If "don't alert" is ticked when the user confirms, WIFI_REQUIRED is stored as false,
            // so later resumes skip this dialog.
            final CheckBox box = (CheckBox)parent.findViewById(R.id.cb_not_alert);
            ViewHelper.enlargeTouchArea((View) box);
            parent.findViewById(R.id.tv_not_alert).setOnClickListener(new View.OnClickListener(){
              @Override public void onClick(View v) {
                box.setChecked(!box.isChecked());
              }
            });
            // set cancel button listener.
            parent.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View view) {
                dialog.dismiss();
              }
            });
            // set confirm button listener.
            parent.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View view) {
                dialog.dismiss();
                if (box.isChecked()) {
                  PrefsHelper.putBoolean(context, "WIFI_REQUIRED", false);
                }
                // Directory tasks restart by name, file tasks by their saved path; both report to
                // this page's listener.
                if(task.isDirectory) {
                  DownloadManager2.getInstance().download(task.url, task.name, task.mime, taskListener);
                } else {
                  DownloadManager2.getInstance().download(task.url, task.path, task.mime, false, taskListener);
                }
                StatsReporter.reportEvent("lsbr_dl_continue");
              }
            });
            dialog = builder.create();
            dialog.show();
            CommonUtils.setDialogLayout(dialog);
          } else {
            if(task.isDirectory) {
              DownloadManager2.getInstance().download(task.url, task.name, task.mime, taskListener);
            } else {
              DownloadManager2.getInstance().download(task.url, task.path, task.mime, false, taskListener);
            }
            StatsReporter.reportEvent("lsbr_dl_continue");
          }
        } else {
          if(task.isDirectory) {
            DownloadManager2.getInstance().download(task.url, task.name, task.mime, taskListener);
          } else {
            DownloadManager2.getInstance().download(task.url, task.path, task.mime, false, taskListener);
          }
          StatsReporter.reportEvent("lsbr_dl_continue");
        }
      }
    };

    /**
     * The checkbox tag carries its task. Clicking the box toggles its checked state, and here the
     * task's notified flag is flipped to match before the delete label is recounted.
     */
    private View.OnClickListener deleteCheckListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (v.getTag() == null) {
          return;
        }

        DownloadTask downloadTask = (DownloadTask) v.getTag();
        if (downloadTask == null) return;

        LogUtil.logDebug("mDeleteCheckedChangeListener model name " + downloadTask.name + " select " + downloadTask.notified, new Object[0]);
        downloadTask.notified = !downloadTask.notified;

        updateDeleteButton();
      }
    };

    /**
     * A long press on any row puts the whole list into delete mode; returning false leaves the
     * event unconsumed.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
      @Override public boolean onLongClick(View view) {
        setDeleteMode(true);
        return false;
      }
    };

    public DownloadAdapter(List<DownloadTask> tasks) {
      this.tasks = tasks;
    }

    @Override public final int getItemCount() {
      if (tasks == null) return 0;
      return tasks.size();
    }

    /**
     * The action listener is attached once per holder; the data for each row reaches it through
     * tags set during binding.
     */
    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View child = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloading_item, parent, false);
      DownloadViewHolder holder = new DownloadViewHolder(child);
      holder.action.setOnClickListener(actionClickListener);
      return holder;
    }

    /**
     * Records the task id and position for the action listener and wires the row's selection
     * state, then reads the live status and progress from the downloader.
     */
    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final DownloadTask task = tasks.get(position);

      final DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
      viewHolder.taskId = task.downloadId;
      viewHolder.position = position;

      viewHolder.action.setTag(viewHolder);

      // set download file icon.
      viewHolder.icon.setImageResource(((MimeRegistry.MimeRegistryHolder) null).getInstance().matchType(task.mime, null).iconRes);

      // set download file name.
      viewHolder.name.setText(task.name);

      viewHolder.action.setEnabled(true);

      viewHolder.checkBox.setOnClickListener(deleteCheckListener);
      viewHolder.checkBox.setTag(task);
      viewHolder.checkBox.setChecked(task.notified);
      // Checkbox visibility follows deleteMode; setDeleteMode calls notifyDataSetChanged, so every
      // row is bound again and shows or hides its box.
      viewHolder.checkBox.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
      if (deleteMode) {
        ViewHelper.enlargeTouchArea((View) viewHolder.checkBox);
      }
      ViewHelper.enlargeTouchArea((View) viewHolder.action);

      viewHolder.itemView.setOnLongClickListener(longClickListener);

      // calc current status of download item.
      DownloadManager2.getInstance();
      // The status comes from FileDownloader, looked up by download id and path, rather than from
      // the task record.
      byte statusCode = FileDownloader.getImpl().getStatus(task.downloadId, task.path);

      long soFar = 0;
      long total = 0;

      long speed = -1;
      // For codes 1, 6 and 2, which are shown as waiting, progress is read whatever is on disk.
      // Otherwise progress is read only when the file or its temp file exists, and is left at 0/0
      // with the speed hidden when neither does.
      if (statusCode == 1
          || statusCode == 6
          || statusCode == 2) {
        DownloadManager2.getInstance();
        soFar = FileDownloader.getImpl().getSoFar(task.downloadId);
        DownloadManager2.getInstance();
        total = FileDownloader.getImpl().getTotal(task.downloadId);
      } else if (!new File(task.path).exists() && !new File(FileDownloadUtils.getTempPath(task.path)).exists()) {
        // neither the file nor its temp file exists: no progress to show
      } else {
        if (statusCode == 3) {
          DownloadManager2.getInstance();
          soFar = FileDownloader.getImpl().getSoFar(task.downloadId);
          DownloadManager2.getInstance();
          total = FileDownloader.getImpl().getTotal(task.downloadId);
          // Speed 0 keeps the speed line visible for a running download until the next progress
          // callback gives a real value.
          speed = 0;
        } else {
          DownloadManager2.getInstance();
          soFar = FileDownloader.getImpl().getSoFar(task.downloadId);
          DownloadManager2.getInstance();
          total = FileDownloader.getImpl().getTotal(task.downloadId);
        }
      }

      viewHolder.updateStatus(statusCode, soFar, total, speed);

      // A row click does something only in delete mode: it toggles the row's box and copies the
      // new state into the task's notified flag.
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public final void onClick(View v) {
          if (!deleteMode) {
            return;
          }

          viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
          task.notified = viewHolder.checkBox.isChecked();

          updateDeleteButton();
        }
      });
    }
  }

  // Delete Mode
  private DownloadAdapter adapter;

  @Bind(R.id.downloading_delete) TextView mDownloadingDelete;
  @Bind(R.id.downloading_delete_finish) TextView mDownloadingDeleteFinish;
  @Bind(R.id.delete_container) LinearLayout mDeleteContainer;

  /**
   * Read by onBindViewHolder, the row click handler, updateEmptyState and onResume.
   */
  boolean deleteMode;

  /**
   * Every task's selection is cleared both on entering and on leaving, so delete mode always
   * starts with nothing selected; the label is then refreshed and the rows are bound again to show
   * or hide their checkboxes.
   */
  private void setDeleteMode(boolean deleteMode) {
    this.deleteMode = deleteMode;
    mDeleteContainer.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
    for (DownloadTask task : tasks) {
      task.notified = false;
    }
    updateDeleteButton();

    adapter.notifyDataSetChanged();
  }

  /**
   * Counts tasks whose notified flag is set, meaning they are selected for deletion.
   */
  private int countSelected() {
    int count = 0;
    for (DownloadTask task : tasks) {
      if (task.notified) count++;
    }
    return count;
  }

  /**
   * With nothing selected the plain delete label is shown; with, for example, 2 selected, the
   * label that includes the count is shown with 2.
   */
  final void updateDeleteButton() {
    int selectedCount = countSelected();
    if (selectedCount == 0) {
      mDownloadingDelete.setText(getContext().getString(R.string.download_delete));
    } else {
      mDownloadingDelete.setText(getContext().getString(R.string.download_delete_with_count, selectedCount));
    }
  }

  /**
   * The view event is reported only when the page becomes visible, not when it is hidden.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    if (isVisibleToUser) {
      StatsReporter.reportEvent("lsbr_dl_download");
    }
    super.setUserVisibleHint(isVisibleToUser);
  }

  // Events
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * The delete button opens the dialog for the selected tasks only (all is false); the finish
   * button leaves delete mode.
   */
  @OnClick({ R.id.downloading_delete_finish, R.id.downloading_delete })
  public void onClick(View view) {
    switch(view.getId()) {
      case R.id.downloading_delete:
        //删除
        showDeleteDialog(false);
        break;
      case R.id.downloading_delete_finish:
        setDeleteMode(false);
        break;
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Removes the listener registered in initView so the manager stops calling back into this
    // page.
    DownloadManager2.getInstance().removeListener(taskListener);
  }

  @Override public void onResume() {
    super.onResume();
    // Coming back to the page always ends delete mode and clears selections; setDeleteMode
    // refreshes the label again anyway.
    if (deleteMode) {
      updateDeleteButton();
    }
    setDeleteMode(false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  // UI
  final void showDeleteDialog(final boolean all) {
    // With all false and nothing selected, a toast is shown and no dialog opens; with all true the
    // dialog opens whatever is selected.
    int selectedCount = countSelected();
    if (!all && selectedCount == 0) {
      ToastUtils.show(getContext(), R.string.app_download_delete_empty);
      return;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    final View view = LayoutInflater.from(getContext()).inflate(R.layout.download_delete_confirm_dialog, null, false);
    builder.setView(view);
    final AlertDialog dialog = builder.create();
    dialog.show();
    CommonUtils.setDialogLayout(dialog);
    // The event name depends on whether every task or only the selected ones are being deleted.
    StatsReporter.reportEvent(all ? "lsbr_dl_dalldpop" : "lsbr_dl_ddownload");

    final CheckBox selectBox = (CheckBox) view.findViewById(R.id.cb_delete_select);
    ViewHelper.enlargeTouchArea((View) selectBox);
    View mColorNightModeSelection = view.findViewById(R.id.tv_delete_select);
    mColorNightModeSelection.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        selectBox.setChecked(!selectBox.isChecked());
      }
    });

    ((TextView) view.findViewById(R.id.delete_title)).
        setText(all ? getString(R.string.tips_body_delete_dialog_title)
            : getString(R.string.tips_body_delete_select_dialog_title, selectedCount));

    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        dialog.dismiss();
      }
    });

    view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // The dialog checkbox value is passed to clearTask for every deleted task.
        boolean selected = ((CheckBox) view.findViewById(R.id.cb_delete_select)).isChecked();
        DownloadManager2 minstance = DownloadManager2.getInstance();
        // Clears every task when all is true, otherwise only the selected ones. The list is then
        // reloaded before updateEmptyState, so the empty view reflects the remaining tasks, and
        // delete mode ends before the dialog closes.
        for (DownloadTask task : tasks) {
          if (!all && !task.notified) continue;
          minstance.clearTask(task.downloadId, task.path, selected);
        }

        ToastUtils.show(getContext(), R.string.app_download_delete_success);

        loadTasks();
        updateEmptyState();
        setDeleteMode(false);
        dialog.dismiss();
      }
    });
  }
}
