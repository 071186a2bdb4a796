package com.melrara.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.liulishuo.filedownloader.services.FileDownloadService;

/**
 * BrowserApp as Robolectric starts it in the tests (Robolectric takes "Test" + the manifest's
 * application class from the test class path): the app's own start, with FileDownloader's download
 * service, which Robolectric does not run, declared unbindable before the start binds it.
 */
public class TestBrowserApp extends BrowserApp {
    @Override
    public void onCreate() {
        shadowOf(this).declareComponentUnbindable(new ComponentName(this, FileDownloadService.SeparateProcessService.class));
        super.onCreate();
    }
}
