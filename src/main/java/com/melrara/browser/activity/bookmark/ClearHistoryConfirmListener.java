/*
 * Confirms the clear-history dialog: it dismisses the dialog and deletes all history from the
 * database. It then empties the page adapter's group and entry lists, refreshes the list, shows a
 * success toast and reports the event.
 */
package com.melrara.browser.activity.bookmark;

import com.melrara.browser.R;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.framework.util.ToastUtils;

final class ClearHistoryConfirmListener implements CustomDialog.OnDialogConfirmClickListener {
    final BrowserHistoryPage father;

    ClearHistoryConfirmListener(BrowserHistoryPage father) {
        super();
        this.father = father;
    }

    @Override
    public final void confirm(CustomDialog customDialog) {
        customDialog.dismiss();
        HistoryDao.getInstance().clear();
        // The null checks allow a confirm before the page's initial load has created the lists.
        if (this.father.adapter.groupTitles != null) {
            this.father.adapter.groupTitles.clear();
        }
        if (this.father.adapter.childItems != null) {
            this.father.adapter.childItems.clear();
        }
        this.father.adapter.notifyDataSetChanged();
        ToastUtils.show(this.father.getContext(), R.string.favorite_history_delete_all_success);
        StatsReporter.report("lsbr_mh_deleted");
    }

}
