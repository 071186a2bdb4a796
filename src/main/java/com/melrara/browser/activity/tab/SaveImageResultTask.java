package com.melrara.browser.activity.tab;

import com.melrara.browser.R;
import com.melrara.framework.util.ToastUtils;

/**
 * Tells, on the main thread, whether SaveImageTask wrote the image.
 */
final class SaveImageResultTask implements Runnable {
    final SaveImageTask task;
    final boolean saved;

    SaveImageResultTask(SaveImageTask task, boolean saved, String name, String absolutePath) {
        this.task = task;
        this.saved = saved;
    }

    @Override
    public void run() {
        ToastUtils.show(task.target.callback.context,
                saved ? R.string.web_menu_save_image_success : R.string.web_menu_save_image_fail);
    }
}
