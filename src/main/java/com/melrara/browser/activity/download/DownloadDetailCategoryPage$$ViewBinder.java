package com.melrara.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class DownloadDetailCategoryPage$$ViewBinder<T extends DownloadDetailCategoryPage> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.delete_container, "field 'mDeleteContainer'");
        target.mDeleteContainer = finder.castView(view, R.id.delete_container, "field 'mDeleteContainer'");
        view = finder.findRequiredView(source, R.id.downloaded_delete, "field 'mDownloadedDelete'");
        target.mDownloadedDelete = finder.castView(view, R.id.downloaded_delete, "field 'mDownloadedDelete'");
        view = finder.findRequiredView(source, R.id.downloaded_recyclerview, "field 'mDownloadedRecyclerView'");
        target.mDownloadedRecyclerView = finder.castView(view, R.id.downloaded_recyclerview, "field 'mDownloadedRecyclerView'");
        view = finder.findRequiredView(source, R.id.downloaded_delete, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.downloaded_delete_finish, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override public void unbind(T target) {
        target.emptyView = null;
        target.mDeleteContainer = null;
        target.mDownloadedDelete = null;
        target.mDownloadedRecyclerView = null;
    }
}
