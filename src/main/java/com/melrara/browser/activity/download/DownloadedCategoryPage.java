/*
 * Shows downloaded files grouped by mime category in a paged grid, with a per-category count, a
 * total-count line from an embedded detail fragment, and an external-storage free/total bar. The
 * category list is rebuilt on resume, when a download completes (through a listener added in
 * initView and removed in onDestroy), and when the detail fragment reports changed data. Counts
 * read a static snapshot of completed tasks that each refresh reloads before the grid redraws. The
 * detail fragment also reports edit mode, which hides the storage bar while editing.
 */
package com.melrara.browser.activity.download;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.melrara.browser.R;
import com.melrara.browser.activity.download.widget.PageGridView;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.download.DownloadImplSystem;
import com.melrara.browser.download.LocalPicScanner;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.framework.download.DownloadManager2;
import com.melrara.framework.download.DownloadTaskListener;
import com.melrara.framework.download.db.DownloadTask;
import com.melrara.framework.mime.ApkMimeType;
import com.melrara.framework.mime.ImageMimeType;
import com.melrara.framework.mime.MimeType;
import com.melrara.framework.mime.OtherMimeType;
import com.melrara.framework.mime.registry.MimeRegistry;
import com.melrara.framework.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DownloadedCategoryPage extends BaseFragment {
	@Bind(R.id.category_pagegridView)
	PageGridView<CategoryItem> pageGridView;
	@Bind(R.id.downloaded_empty_container)
	View                       mDownloadedEmptyView;
	@Bind(R.id.downloaded_count)
	TextView                   mDownloadedCount;
	@Bind(R.id.bottom_divider)
	View                       mBottomLine;
	/**
	 * Stays null until the first refreshList, so it doubles as the flag that tells refreshList to
	 * build the grid rather than just redraw it.
	 */
	List<CategoryItem>         categories;
	@Bind(R.id.tv_sdcard_progress_bar)
	ProgressBar                mSdProgressBar;
	@Bind(R.id.tv_sdcard_size)
	TextView mTvSdSize;
	@Bind(R.id.sdcard_size_container)
	View     mSdSizeContainer;
	private DownloadTaskListener listener;
	DownloadDetailCategoryPage detailPage;

	/**
	 * The first call builds one item per registered mime type and snapshots the completed tasks;
	 * later calls reload that snapshot and redraw through notifyAdapters.
	 */
	private void refreshList() {
		if (categories == null) {
			List<MimeType> mimeTypes = MimeRegistry.MimeRegistryHolder.getInstance().mimeTypes;
			categories = new ArrayList();
			// Must run before any item is counted, because getCount iterates the static task
			// list.
			CategoryItem.loadTasks();
			for (MimeType type : mimeTypes) {
				categories.add(new CategoryItem(type, getContext().getString(type.nameRes), type
						.iconRes));
			}
			pageGridView.setData(categories);
			pageGridView.setOnItemClickListener(new PageGridView.OnItemClickListener() {
				@Override
				public final void onItemClick(int lastIndex) {
					// The detail screen receives the category's mime type class under the "source"
					// extra.
					CategoryItem item = categories.get(lastIndex);
					Intent intent = new Intent(getContext(), DownloadDetailCategoryActivity.class);
					intent.putExtra("source", item.category.getClass());
					getContext().startActivity(intent);
				}
			});
		} else {
			CategoryItem.loadTasks();
			pageGridView.notifyAdapters();
		}
	}

	private static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@Override
	public final int getLayoutId() {
		return R.layout.downloaded_category_layout;
	}

	@Override
	public final void initView(View v) {
		listener = new DownloadListener();
		// Registered here and removed in onDestroy; the two calls must stay paired or the manager
		// keeps a reference to this fragment after it is gone.
		DownloadManager2.getInstance().addListener(listener);
		// The cast requires the fragment in this layout slot to be a DownloadDetailCategoryPage.
		detailPage = (DownloadDetailCategoryPage) getChildFragmentManager().findFragmentById(R.id
				.detail_category_fragment);
		detailPage.mEditListener = new DownloadDetailCategoryPage.OnEditModeListener() {

			@Override
			public final void onDataChanged() {
				refreshList();
			}

			@Override
			public final void onEditModeChanged(boolean isEditMode) {
				boolean isSdCardMounted = isSdCardMounted();
				// The divider and storage bar are visible only when not editing and the card is
				// mounted, matching what onResume sets.
				mBottomLine.setVisibility(!isEditMode && isSdCardMounted ? View.VISIBLE : View.GONE);
				mSdSizeContainer.setVisibility(isEditMode || !isSdCardMounted ? View.GONE : View
						.VISIBLE);
			}
		};
		detailPage.mCountListener = new DownloadDetailCategoryPage.OnCountChangeListener() {
			@Override
			public final void onCountChanged(int count) {
				mDownloadedCount.setText(getString(R.string.downloaded_count, count));
				// The empty view shows only at a count of exactly zero.
				mDownloadedEmptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DownloadManager2.getInstance().removeListener(listener);
	}

	/**
	 * Only completion changes the category counts, so every other callback is left empty.
	 */
	private final class DownloadListener extends DownloadTaskListener {
		@Override
		public final void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
			refreshList();
		}

		@Override
		public final void onStarted(com.liulishuo.filedownloader.BaseDownloadTask task, int soFar, int total) {

		}

		@Override
		public final void onPending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFar, int total) {

		}

		@Override
		public final void onProgress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFar, int total) {

		}

		@Override
		public final void onError(com.liulishuo.filedownloader.BaseDownloadTask task) {

		}

		@Override
		public final void onPaused(com.liulishuo.filedownloader.BaseDownloadTask task) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list refreshes before the storage check, so counts update even when no card is
		// mounted.
		refreshList();
		if (!isSdCardMounted()) {
			mBottomLine.setVisibility(View.GONE);
			mSdSizeContainer.setVisibility(View.GONE);
			return;
		}
		mBottomLine.setVisibility(View.VISIBLE);
		mSdSizeContainer.setVisibility(View.VISIBLE);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// 取得sdcard分区对象
		StatFs mSDstatFs = new StatFs(path);
		// 获取当前可用空间
		mSDstatFs.restat(path);
		// Despite its name, this holds the available bytes, not the used ones.
		long usedSize; // 前可用空间 字节
		if (Build.VERSION.SDK_INT >= 18) {
			usedSize = mSDstatFs.getAvailableBytes();
		} else {
			// Both factors are widened to long before multiplying so that large cards do not
			// overflow int.
			usedSize = (long) mSDstatFs.getAvailableBlocks() * (long) mSDstatFs.getBlockSize();
		}
		long totalSize = Environment.getExternalStorageDirectory().getTotalSpace();
		// The bar shows the free share in percent, multiplied before dividing in long; 8 GB free
		// of 32 GB gives 100*8/32 = 25.
		mSdProgressBar.setProgress((int) (100 * usedSize / totalSize));
		mTvSdSize.setText(String.format(getString(R.string.media_sd_free_total_size), FormatUtils
				.formatSize(usedSize), FormatUtils.formatSize(totalSize)));
	}

	public static final class CategoryItem implements PageGridView.GridItem {
		/**
		 * One snapshot is shared by every item; loadTasks must run before any getCount, which
		 * iterates it.
		 */
		private static List<DownloadTask> tasks;
		MimeType category;
		private String label;
		private int iconRes;

		public CategoryItem(MimeType type, String name, int icon) {
			category = type;
			label = name;
			iconRes = icon;
		}

		@Override
		public final void loadIcon(ImageView image) {
			image.setImageResource(iconRes);
		}

		public static void loadTasks() {
			tasks = DownloadManager2.getInstance().getCompletedTasks();
		}

		@Override
		public final String getName() {
			return label;
		}

		@Override
		public final int getCount() {
			// Regular types count tasks whose mime is in their registered set, while the Other
			// type counts those outside its set; with task mimes a, b, c and a set of {a}, that
			// gives 1 against 2.
			Class type = category.getClass();
			Set<String> set = MimeRegistry.MimeRegistryHolder.getInstance().getMimesForType(type);
			int count = 0;
			if (OtherMimeType.class.equals(type)) {
				for (DownloadTask task : tasks) {
					if (!set.contains(task.mime)) {
						count++;
					}
				}
			} else {
				for (DownloadTask task : tasks) {
					if (set.contains(task.mime)) {
						count++;
					}
				}
			}
			// Matched by the type name's suffix, APK adds the count of system-downloaded APKs and
			// Image adds the count of locally scanned pictures on top of the task count.
			if (category.getTypeName().endsWith(ApkMimeType.class.getSimpleName())) {
				count += DownloadImplSystem.countDownloadedApks();
			} else if (category.getTypeName().endsWith(ImageMimeType.class.getSimpleName())) {
				count += LocalPicScanner.countLocalPics();
			}
			return count;
		}
	}

	@Override
	public void setUserVisibleHint(boolean visible) {
		// A stats event is sent each time the page becomes visible to the user.
		if (visible) {
			StatsReporter.onEvent("lsbr_dl_file");
		}
		super.setUserVisibleHint(visible);
	}
}
