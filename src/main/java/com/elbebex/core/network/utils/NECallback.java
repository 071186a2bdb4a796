package com.elbebex.core.network.utils;

/**
 * The outcome of a network call: a code, a message and the data it brought.
 */
public interface NECallback {
    void run(int code, String msg, Object data);
}
