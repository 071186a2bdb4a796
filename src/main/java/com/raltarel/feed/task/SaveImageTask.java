package com.raltarel.feed.task;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.belvodor.http.HttpClient;
import com.raltarel.core.BLFile;
import com.raltarel.core.BLMessageDigest;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.R;

import java.io.File;

/** Saves a picture into the public Pictures folder (from the image cache, else downloaded) and says so. */
public class SaveImageTask implements Runnable {
    private final String url;

    public SaveImageTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        final Context context = MsgApplication.getAppContext();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, BLMessageDigest.md5(url) + ".jpg");
        File cached = BLImageLoader.getInstance().getFileCache(url);
        final boolean saved = (dir.isDirectory() || dir.mkdirs())
                && (cached != null ? BLFile.copy(cached, file) : HttpClient.downloadFile(url, file.getAbsolutePath()));
        if (saved) {
            MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BLUtils.show(context, saved ? R.string.araapp_feed_image_saved : R.string.araapp_feed_image_save_failed);
            }
        });
    }
}
