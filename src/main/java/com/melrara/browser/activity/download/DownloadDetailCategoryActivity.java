package com.melrara.browser.activity.download;

import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.framework.mime.MimeType;
import com.melrara.framework.mime.registry.MimeRegistry;

/**
 * The completed downloads of one category, opened from a cell of DownloadedCategoryPage: the
 * "source" extra is the category's MimeType class.
 */
public class DownloadDetailCategoryActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_detail_category;
    }

    @Override
    protected void initViews() {
        DownloadDetailCategoryPage page = new DownloadDetailCategoryPage();
        page.mFilterClass = (Class<? extends MimeType>) getIntent().getSerializableExtra("source");
        page.mIconLoader = MimeRegistry.MimeRegistryHolder.getInstance().findByClass(page.mFilterClass);
        replaceFragment(R.id.detail_category_container, page, page.getClass().getSimpleName());
    }
}
