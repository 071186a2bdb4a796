package com.melrara.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

/**
 * Robolectric starts this in BrowserApp's place (it looks for the Test-prefixed name): BrowserApp
 * itself, with FileDownloader's download service bound in this process first, since Robolectric
 * runs no service on its own and would hand BrowserApp's bind a null binder.
 */
public class TestBrowserApp extends BrowserApp {
    @Override
    public void onCreate() {
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        super.onCreate();
    }
}
