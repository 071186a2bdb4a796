package com.melrara.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import com.elbebex.core.MobEvent;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Robolectric starts this in BrowserApp's place (it looks for the Test-prefixed name): BrowserApp
 * itself, with FileDownloader's download service bound in this process first, since Robolectric
 * runs no service on its own and would hand BrowserApp's bind a null binder. The tests share one
 * JVM, so the statistics sender, the feed modules and the message bus's handlers of an earlier
 * test's app are dropped first, as a new process would not have them.
 */
public class TestBrowserApp extends BrowserApp {
    @Override
    public void onCreate() {
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // A new service takes the message flow that its own process would have to itself; in this
        // one, the app's side keeps it, as on the first start.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        ReflectionHelpers.setStaticField(MobEvent.class, "sSender", null);
        ReflectionHelpers.<List<?>>getField(MsgApplication.getInstance(), "apps").clear();
        ReflectionHelpers.<List<?>>getStaticField(Messager.class, "handlers").clear();
        super.onCreate();
    }
}
