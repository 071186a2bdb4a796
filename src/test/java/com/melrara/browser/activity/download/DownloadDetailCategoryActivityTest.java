package com.melrara.browser.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.framework.download.DownloadManager2;
import com.melrara.framework.download.TaskInserter;
import com.melrara.framework.mime.HtmlMimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadDetailCategoryActivityTest {

    @Test
    public void aSavedPageIsListedInItsCategoryAndDeletedWithItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File page = new File(app.getFilesDir(), "page.mht");
        new FileOutputStream(page).close();
        // A page saved from a tab is recorded as a finished download (SaveWebArchiveCallback).
        TaskInserter.insertTask(app, "page.mht", "http://example.test/page", page.getAbsolutePath(),
                System.currentTimeMillis() / 1000, "multipart/related");

        // DownloadedCategoryPage opens a category cell with its MimeType class as "source".
        DownloadDetailCategoryActivity activity = Robolectric.buildActivity(DownloadDetailCategoryActivity.class,
                new Intent(app, DownloadDetailCategoryActivity.class).putExtra("source", HtmlMimeType.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.downloaded_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 600, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("page.mht", ((TextView) row.findViewById(R.id.download_name)).getText().toString());

        row.performLongClick();
        list.layout(0, 0, 600, 1000);
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.downloaded_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(DownloadDetailCategoryActivity.class.getName());
        ((CheckBox) dialog.getView().findViewById(R.id.cb_delete_select)).setChecked(true);
        dialog.getView().findViewById(R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertNull(DownloadManager2.getInstance().getTask("http://example.test/page"));
        assertFalse(page.exists());
    }
}
