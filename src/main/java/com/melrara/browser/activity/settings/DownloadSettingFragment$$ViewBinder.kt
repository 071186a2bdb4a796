/*
 * Binds four settings rows of DownloadSettingFragment's layout to its fields by view id, casting
 * each to LSettingItem, and nulls them again on unbind; ButterKnife's findRequiredView throws when
 * an id is missing, so the layout must contain all four.
 */
package com.melrara.browser.activity.settings

import android.view.View

import butterknife.ButterKnife

import com.melrara.browser.R

class `DownloadSettingFragment$$ViewBinder`<T : DownloadSettingFragment> : ButterKnife.ViewBinder<T> {
    /**
     * Each view is looked up in source by id, then cast; the quoted field name only appears in the
     * error message if lookup or cast fails.
     */
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any?) {
        target.mDownloadPath = finder.castView<LSettingItem>(
            finder.findRequiredView<View>(source, R.id.download_path, "field 'mDownloadPath'"),
            R.id.download_path,
            "field 'mDownloadPath'"
        )
        target.mWifiDownload = finder.castView<LSettingItem>(
            finder.findRequiredView<View>(source, R.id.wifi_download, "field 'mWifiDownload'"),
            R.id.wifi_download,
            "field 'mWifiDownload'"
        )
        target.mAutoDownload = finder.castView<LSettingItem>(
            finder.findRequiredView<View>(source, R.id.auto_download, "field 'mAutoDownload'"),
            R.id.auto_download,
            "field 'mAutoDownload'"
        )
        target.mAutoInstall = finder.castView<LSettingItem>(
            finder.findRequiredView<View>(source, R.id.auto_install, "field 'mAutoInstall'"),
            R.id.auto_install,
            "field 'mAutoInstall'"
        )
    }

    /**
     * Clearing the fields stops the fragment from holding views after they are torn down; any
     * later use of them through !! in the fragment would then throw.
     */
    override fun unbind(target: T) {
        target.mDownloadPath = null
        target.mWifiDownload = null
        target.mAutoDownload = null
        target.mAutoInstall = null
    }
}
