package com.melrara.browser.activity.tab;

import android.content.Context;
import android.view.View;

import com.melrara.framework.download.PrefsHelper;
import com.melrara.framework.util.IntentUtils;

import java.io.File;

/**
 * The "view" action of the saved-page toast: opens the archive SaveWebCallback wrote.
 */
final class OpenSavedPageListener implements View.OnClickListener {
    final SaveWebArchiveCallback callback;

    OpenSavedPageListener(SaveWebArchiveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        Context context = callback.owner.context;
        String path = PrefsHelper.getSaveDir(context) + File.separator + callback.owner.fileName;
        context.startActivity(IntentUtils.createOpenIntent(context, path, null));
    }
}
