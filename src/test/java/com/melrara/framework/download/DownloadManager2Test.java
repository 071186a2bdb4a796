package com.melrara.framework.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.belvodor.io.FileUtils;
import com.melrara.browser.GlobalConfig;
import com.melrara.framework.download.db.DownloadTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    private HttpServer server;

    @After
    public void stop() {
        GlobalConfig.reset();
        server.stop(0);
    }

    @Test
    public void aDownloadIsRecordedWithItsStatesInTheUsersTaskTable() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, PNG.length);
                exchange.getResponseBody().write(PNG);
                exchange.close();
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DownloadManager2 manager = DownloadManager2.getInstance();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo";
        File dir = new File(app.getFilesDir(), "Download");

        assertTrue(manager.download(url, "logo.bin", dir.getAbsolutePath(), null, false));
        assertEquals(0, manager.getTask(url).status);
        DownloadTask task = manager.getTask(url);
        for (int i = 0; i < 100 && task.status != -3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            task = manager.getTask(url);
        }

        assertEquals(-3, task.status);
        assertEquals("image/png", task.mime);
        assertArrayEquals(PNG, FileUtils.readFile(new File(dir, "logo.bin").getAbsolutePath()));
        assertEquals(0, manager.getAllTasks().size());
        assertEquals(url, manager.getCompletedTasks().get(0).url);
        // The privacy space keeps a task table of its own.
        GlobalConfig.currentUser = "1234";
        manager.refresh();
        assertEquals(0, manager.getCompletedTasks().size());
    }
}
