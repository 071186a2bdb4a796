package com.zennora.data.open;

/**
 * The outcome of one request: code 200 is a success; body is the message, or else the data as
 * text; error is the exception that failed the request.
 */
public class UploadResult<T> {
    public boolean success;
    public boolean status;
    public String body;
    public Throwable error;

    public static <T> UploadResult<T> create(int code, Object data) {
        return create(code, data, null);
    }

    public static <T> UploadResult<T> create(int code, Object data, String msg) {
        UploadResult<T> result = new UploadResult<>();
        result.success = code == 200;
        result.status = result.success;
        result.body = msg != null ? msg : data == null ? null : String.valueOf(data);
        return result;
    }
}
