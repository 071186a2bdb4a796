package com.raltarel.feed;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the feed module as BrowserApp does, and collects the replies its tasks send by message. */
public class FeedModule {

    public static void start() {
        Context app = RuntimeEnvironment.getApplication();
        MsgApplication msgApp = MsgApplication.getInstance().init(app, "browser-feed");
        msgApp.register(app, "com.raltarel.feed.FeedApp").init("YOUR_APP_ID", "YOUR_AES_KEY", "YOUR_AES_IV", "YOUR_MD5_KEY", "all");
        msgApp.onCreate();
    }

    /** A handler on the bus; reply(task) runs the task on the module's executor and waits for its message. */
    public static class Replies extends MsgHandler {
        private final List<Message> messages = new ArrayList<>();

        public Replies() {
            Messager.addListener(this);
        }

        @Override
        public void handleMessage(Message msg) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            messages.add(Message.obtain(msg));
        }

        public Message reply(Runnable task) throws InterruptedException {
            MsgApplication.getMasterExecutor().execute(task);
            for (int i = 0; i < 400 && messages.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return messages.remove(0);
        }
    }
}
