package com.melrara.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class DownloadingPage$$ViewBinder<T extends DownloadingPage> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.downloading_recyclerview, "field 'mDownloadingRecyclerView'");
        target.mDownloadingRecyclerView = finder.castView(view, R.id.downloading_recyclerview, "field 'mDownloadingRecyclerView'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.downloading_delete, "field 'mDownloadingDelete'");
        target.mDownloadingDelete = finder.castView(view, R.id.downloading_delete, "field 'mDownloadingDelete'");
        view = finder.findRequiredView(source, R.id.downloading_delete_finish, "field 'mDownloadingDeleteFinish'");
        target.mDownloadingDeleteFinish = finder.castView(view, R.id.downloading_delete_finish, "field 'mDownloadingDeleteFinish'");
        view = finder.findRequiredView(source, R.id.delete_container, "field 'mDeleteContainer'");
        target.mDeleteContainer = finder.castView(view, R.id.delete_container, "field 'mDeleteContainer'");
        view = finder.findRequiredView(source, R.id.downloading_delete_finish, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.downloading_delete, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override public void unbind(T target) {
        target.mDownloadingRecyclerView = null;
        target.emptyView = null;
        target.mDownloadingDelete = null;
        target.mDownloadingDeleteFinish = null;
        target.mDeleteContainer = null;
    }
}
