package com.belvodor.http;

/**
 * The result of a background task: a code, a message and the data it produced.
 */
public interface Callback {
    void run(int code, String msg, Object data);
}
