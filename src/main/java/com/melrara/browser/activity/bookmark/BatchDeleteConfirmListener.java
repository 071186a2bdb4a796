/*
 * Confirms the bookmark page's batch-delete dialog by deleting every selected bookmark from the
 * database and from the adapter's list. It then clears the selection and resets the delete label
 * in the bottom bar. The listener reads and changes the page's adapter, mask view and bottom bar
 * directly. The page must therefore come from its two-argument constructor, and initView must have
 * created its adapter, before a confirm arrives.
 */
package com.melrara.browser.activity.bookmark;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.melrara.api.AppContextHolder;
import com.melrara.browser.R;
import com.melrara.browser.bean.BookmarkItem;
import com.melrara.browser.database.BookmarkDao;
import com.melrara.browser.view.dialog.CustomDialog;

final class BatchDeleteConfirmListener implements CustomDialog.OnDialogConfirmClickListener {
    /**
     * Page whose adapter, mask view and bottom bar this listener updates.
     */
    final BrowserFavoritePage father;

    BatchDeleteConfirmListener(BrowserFavoritePage father) {
        super();
        this.father = father;
    }

    @Override
    public final void confirm(CustomDialog customDialog) {
        customDialog.dismiss();
        this.father.maskView.setVisibility(View.GONE);
        BookmarkAdapter adapter = this.father.adapter;
        if (adapter.selectedUrls.size() > 0) {
            for (String url : adapter.selectedUrls) {
                for (BookmarkItem item : adapter.items) {
                    // Items are matched by url, so each selected url deletes only the first item
                    // that carries it. The break leaves the inner for-each right after the
                    // removal, because going on with an iterator over a structurally changed list
                    // can throw ConcurrentModificationException.
                    if (item.getUrl().equals(url)) {
                        BookmarkDao.getInstance().delete(item);
                        adapter.items.remove(item);
                        break;
                    }
                }
            }
        }
        adapter.selectedUrls.clear();
        adapter.notifyDataSetChanged();
        TextView deleteTw = (TextView) this.father.bottomBar.findViewById(R.id.favorite_bottom_delete);
        // The delete label colour follows whether any url is still in the selection, which this
        // method clears above.
        if (this.father.adapter.selectedUrls.size() > 0) {
            deleteTw.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.favorite_history_bottom_text_background));
        } else {
            // Puts back the plain delete text in place of the count label that onItemClick set
            // while items were being selected.
            deleteTw.setText(R.string.base_delete);
            deleteTw.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.favorite_history_favorite_delete_disable_color));
        }
    }

}
