/*
 * Shows the browser's download screen: a two-tab pager whose first tab lists running downloads and
 * whose second tab lists finished ones, with a tab strip above it. Both pages are created in
 * onCreate, but the adapter is first given two blank Fragments. The real pages are handed over in
 * onResume, and only once storage permission is granted. mPermissionGranted is the state shared
 * between these steps. It makes the page swap happen only once, and until it is set the delete
 * button only shows a loading toast. The delete button forwards to whichever page is on screen.
 */
package com.melrara.browser.activity.download;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.utils.PermissionHelper;
import com.melrara.browser.view.PagerSlidingTabStrip;
import com.melrara.framework.util.ViewHelper;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.RedDotManager;
import com.melrara.framework.util.ToastUtils;
import com.melrara.permission.PermissionManager;

public class DownloadActivity extends BaseActivity {

    @Bind(R.id.download_back_img)
    ImageView mBackImage;
    @Bind(R.id.download_pager_sliding_tab)
    PagerSlidingTabStrip mCustomHorizontalScrollView;
    @Bind(R.id.iv_delete)
    ImageView mDeleteImage;
    @Bind(R.id.download_pager)
    ViewPager mViewPager;
    private DownloadAdapter mAdapter;
    /**
     * Tab requested by the caller through the "target" int extra; it defaults to 0 when the extra
     * is absent.
     */
    private int mTargetIndex;
    private DownloadedCategoryPage mDownloadedPage;
    private DownloadingPage mDownloadingPage;
    /**
     * Stays false until the first onGranted callback, so it also tells whether the adapter still
     * holds the blank placeholder fragments.
     */
    private boolean mPermissionGranted;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public final void initViews() {
        ViewHelper.enlargeTouchArea(mBackImage);
        ViewHelper.enlargeTouchArea(mDeleteImage, 10);
    }

    @OnClick({R.id.download_back_img, R.id.iv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_back_img:
                onBackPressed();
                break;
            case R.id.iv_delete:
                // Before permission is granted the pager shows placeholders, so there is nothing
                // to delete yet.
                if (!mPermissionGranted) {
                    ToastUtils.show(this, R.string.framework_loading);
                    return;
                }

                // Position 0 is the downloading tab: a non-empty task list opens that page's
                // delete-all dialog, and an empty or null list shows the "no files" toast instead.
                if (mViewPager.getCurrentItem() == 0) {
                    LogUtil.logDebug("onDeleteAllClick", new Object[0]);
                    if (mDownloadingPage.tasks != null && mDownloadingPage.tasks.size() != 0) {
                        mDownloadingPage.showDeleteDialog(true);
                        return;
                    }
                    ToastUtils.show(mDownloadingPage.getContext(), R.string.app_download_no_files);
                } else if (mViewPager.getCurrentItem() == 1) {
                    // Position 1 is the downloaded tab; the delete goes to its detail page, and
                    // nothing happens when no detail page is set.
                    if (mDownloadedPage.detailPage != null) {
                        mDownloadedPage.detailPage.deleteAll();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is installed, so this runs
        // ahead of super.onCreate; the bound views below are only used after super.onCreate
        // returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mTargetIndex = getIntent().getIntExtra("target", 0);
        mDownloadedPage = new DownloadedCategoryPage();
        mDownloadingPage = new DownloadingPage();
        // Two empty Fragments stand in for the real pages until storage permission is granted; see
        // onGranted in onResume.
        mAdapter = new DownloadAdapter(getApplicationContext(), getSupportFragmentManager(), new Fragment(), new Fragment());

        mViewPager.setAdapter(mAdapter);
        mCustomHorizontalScrollView.setViewPager(mViewPager);
        mCustomHorizontalScrollView.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.text_size16)); // 设置tab 字体大小
        mCustomHorizontalScrollView.changeTabTextColor(0, R.color.favorite_history_tab_text_select,
                R.color.favorite_history_tab_text); // 改变tab字体颜色
        // The selected tab's text keeps the highlight colour as the user swipes; the other two
        // callbacks need no work.
        mCustomHorizontalScrollView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCustomHorizontalScrollView.changeTabTextColor(position, R.color.favorite_history_tab_text_select,
                        R.color.favorite_history_tab_text); // 改变tab字体颜色
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 0: downloading tab, 1: downloaded tab
        if (mTargetIndex == 0 || mTargetIndex == 1) {
            // Only 0 and 1 are valid tabs; for example a target of 5 is logged but ignored, so the
            // pager stays on tab 0.
            mViewPager.setCurrentItem(mTargetIndex);
            LogUtil.logDebug("setCurrentItem" + mTargetIndex, new Object[0]);
        }

        LogUtil.logDebug("targetIndex " + mTargetIndex, new Object[0]);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The red dot state for this activity is cleared here as well as on every resume.
        RedDotManager.RedDotManagerHolder.getInstance().clear(this);
        if (Build.VERSION.SDK_INT >= 23) {
            // Runtime permissions exist only from API 23, so the permission manager's
            // pendingRequests are only cleared there.
            PermissionManager.getInstance().pendingRequests.clear();
        }
    }

    @Override
    public void onEvent(EventInfo info) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so returning to the screen checks the permission again; a
        // denial closes the activity.
        PermissionHelper.requestPermission(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        finish();
                    }

                    @Override
                    public void onGranted() {
                        // Later resumes also report onGranted, and this guard keeps the page swap
                        // from repeating.
                        if (!mPermissionGranted) {
                            mAdapter.downloadingFragment = mDownloadingPage;
                            mAdapter.finishedFragment = mDownloadedPage;
                            // The adapter returns POSITION_NONE for every item, so this makes the
                            // pager drop the placeholders and ask getItem for the real pages.
                            mAdapter.notifyDataSetChanged();
                            mPermissionGranted = true;
                        }
                    }
                });

        RedDotManager dotManager = RedDotManager.RedDotManagerHolder.getInstance();
        dotManager.clear(this);
    }
}
