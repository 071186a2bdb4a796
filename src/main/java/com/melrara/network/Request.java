package com.melrara.network;

/**
 * One GET request for RequestQueue: its URL, the tag it can be cancelled by, and the callback that
 * gets the reply on the main thread.
 */
public final class Request {
    final String url;
    final String tag;
    final Callback callback;

    private Request(Builder builder) {
        this.url = builder.url;
        this.tag = builder.tag;
        this.callback = builder.callback;
    }

    public interface Callback {
        void onResult(boolean success, String result);
    }

    public static final class Builder {
        public String url;
        public String tag;
        public Callback callback;

        public Request build() {
            return new Request(this);
        }
    }
}
