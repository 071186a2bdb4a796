package com.melrara.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvodor.http.HttpClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs GET requests off the main thread and hands each reply to its callback on the main thread,
 * unless its tag was cancelled in between.
 */
public final class RequestQueue {
    private static final RequestQueue INSTANCE = new RequestQueue();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The requests under way; cancel takes those of a tag out. */
    private final Set<Request> running = new HashSet<>();

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public void add(final Request request) {
        synchronized (running) {
            running.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String reply = HttpClient.getString(ascii(request.url));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (running) {
                            if (!running.remove(request)) {
                                return;
                            }
                        }
                        if (request.callback != null) {
                            // HttpClient answers a failure with ""
                            request.callback.onResult(!TextUtils.isEmpty(reply), reply);
                        }
                    }
                });
            }
        });
    }

    /** The url as a client sends it, its non-ASCII characters (a city's name) escaped. */
    private static String ascii(String url) {
        try {
            return new URI(url).toASCIIString();
        } catch (URISyntaxException e) {
            return url;
        }
    }

    public void cancel(String tag) {
        synchronized (running) {
            for (Request request : new HashSet<>(running)) {
                if (tag != null && tag.equals(request.tag)) {
                    running.remove(request);
                }
            }
        }
    }
}
